package ru.rallerel.gelios.order.ui.activity;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/** Robolectric's ImageDecoder shadow lacks SDK 34's nCreate(fd, length, ...), so no file decodes and
 * MediaStore.Images.Media.insertImage of a saved photo throws; this reads the file as a stream. */
@Implements(ImageDecoder.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {
	@Implementation(minSdk = 34)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
	}
}
