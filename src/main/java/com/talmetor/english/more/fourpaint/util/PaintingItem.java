/*
 * Declares the name, icon and sound path accessors a painting entry exposes.
 */
package com.talmetor.english.more.fourpaint.util;

public interface PaintingItem {
	public String getName();

	public String getIcon();

	public String getSoundPath();
}
