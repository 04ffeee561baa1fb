package com.alvovex.rnd.armoney.pocketsphinxandroidlibrary;

public final class R 
{

    public static final class style 
	{
        public static final int UnityThemeSelector = 2130968576;
    }
    
    public static final class string {
        
        public static final int app_name = 2130903040;
    }

	/**
	 * Readonly class that has drawable resources, generated during build
	*/
	public static final class drawable {
		/**
		 * Constructor
		*/
		public drawable() {}
		public static final int app_icon = 2130837504;
		public static final int unity_static_splash = 2130837505;
	}
	
	/**
	 * Readonly class that has attr resources, generated during build
	 */
	public static final class attr{
		/**
		 * Constructor
		*/
		public attr(){}
	}

}
