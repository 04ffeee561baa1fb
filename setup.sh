#!/usr/bin/env bash
# Installs what the build and tests need, builds pocketsphinx's JNI library into target/jni
# and lays the recognizer's assets in the StreamingAssets folder that SetupTask reads.
set -e
cd "$(dirname "$0")"
apt-get update -q
apt-get install -y -q maven swig swig-pocketsphinx swig-sphinxbase libpocketsphinx-dev \
    libsphinxbase-dev pocketsphinx-en-us espeak-ng sox
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/jni
for i in pocketsphinx sphinxbase; do
    swig -java -package edu.cmu.pocketsphinx -I/usr/share/sphinxbase/swig -outdir target/jni \
        -o target/jni/${i}_wrap.c /usr/share/$i/swig/$i.i
done
gcc -shared -fPIC -o target/jni/libpocketsphinx_jni.so target/jni/*_wrap.c -I"$jdk/include" \
    -I"$jdk/include/linux" $(pkg-config --cflags --libs pocketsphinx sphinxbase)
assets=/storage/emulated/0/Android/data/com.alvovex.rnd.livingmoney/files/Unity/StreamingAssets/sync
mkdir -p $assets
ln -sfn /usr/share/pocketsphinx/model/en-us/en-us $assets/en-us-ptm
ln -sfn /usr/share/pocketsphinx/model/en-us/cmudict-en-us.dict $assets/cmudict-en-us.dict
cp src/main/assets/menu.gram $assets/
