package com.jalvolix.ar;

public class TrackedImage {
	
	private long cPtr = 0;
	
	private int width;
	private int height;
	private int length;
	private byte data[];
	private ColorFormat colorFormat;
	

	protected void setData(long cPtr) {
		// A zero pointer means no image: every field is cleared, so getWidth() gives 0.
		if (cPtr == 0) {
			width = height = length = 0;
			colorFormat = null;
			data = null;
		} else {
			width = MaxstARJNI.TrackedImage_getWidth(cPtr);
			height = MaxstARJNI.TrackedImage_getHeight(cPtr);
			length = MaxstARJNI.TrackedImage_getLength(cPtr);
			
			colorFormat = ColorFormat.fromValue(MaxstARJNI.TrackedImage_getFormat(cPtr));
			
			if (width != 0 && height != 0) {
				// The buffer is reused while frames keep the same length.
				if (data == null || data.length != length) {
					data = new byte[length];
				}
				
				MaxstARJNI.TrackedImage_getData(cPtr, data, length);
			}
		}
	}


	/**
	 * 
	 * @return Image width. If width is 0, no image data.
	 */
	public int getWidth() {
		return width;
	}


	/**
	 * 
	 * @return Image height. If height is 0, no image data.
	 */
	public int getHeight() {
		return height;
	}


	/**
	 * 
	 * @return Image data length.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 
	 * @return Color format {@link ColorFormat}
	 */
	public ColorFormat getFormat() {
		return colorFormat;
	}
	
	/**
	 * 
	 * @return Raw data of the current tracked image
	 */
	public byte[] getData() {
		return data;
	}
}
