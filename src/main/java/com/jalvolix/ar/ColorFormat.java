/*
 * Maps the engine's integer format codes to enum constants; fromValue checks each constant in turn
 * and gives null for any code none of them carries.
 */
package com.jalvolix.ar;

/**
 * Colour format of a tracked camera frame, with the number the engine gives it.
 */
public enum ColorFormat {
	RGB888(1),
	YUV420SP(2),
	YUV420(3),
	GRAY8(4);

	private final int value;

	ColorFormat(int value) {
		this.value = value;
	}

	/**
	 * 
	 * @return The format with the engine's number, or null when none has it.
	 */
	public static ColorFormat fromValue(int value) {
		for (ColorFormat format : values()) {
			if (format.value == value) {
				return format;
			}
		}
		return null;
	}
}
