/*
 * Prepares a picture for upload by reading its rotation angle and, based on its size and angle,
 * either writing a scaled and/or rotated copy to a new file in the app's image directory or
 * keeping the original path. getRotaingImageView does the same scaling and rotation but returns
 * the bitmap in memory instead of saving it. getImageByFile decodes a file at full size and is
 * used by the small-but-rotated branch. Any exception in compressPictures falls back to the
 * original path.
 */
package com.elvomex.cookbook.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.windwolf.common.utils.FileUtils;
import com.windwolf.common.utils.ImageUtils;
import com.elvomex.cookbook.CookBookAplication;

import java.io.File;

/**
 * 图片压缩
 */
public class CompressPicturesUtil {

	/**
	 * 
	 * @param imageAdress
	 *            图片的路径
	 * @param pixelW
	 *            目标宽
	 * @param pixelH
	 *            目标高
	 * @return 处理后的图片路径
	 */
	public static String compressPictures(String imageAdress, int pixelW, int pixelH) {
		int degree = ImageUtils.readPictureDegree(imageAdress);
		String newImagePathName = CookBookAplication.getPhotoFileName();
		String newImagePath = CookBookAplication.getImgPath(0) + newImagePathName;
		try {
			// A file counts as large when its size divided by 1024 exceeds 100, roughly over 100
			// KB; only large files are scaled to pixelW by pixelH.
			if ((FileUtils.getFileSize(new File(imageAdress))) / 1024 > 100) {
				if (degree > 0) {
					Bitmap compressBitmap = ImageUtils.getImageThumbnail(imageAdress, pixelW, pixelH);
					Bitmap degreeCompressBitmap = ImageUtils.rotaingImageView(compressBitmap, degree);
					ImageUtils.saveFile(degreeCompressBitmap, newImagePath);
				} else {
					Bitmap compressBitmap = ImageUtils.getImageThumbnail(imageAdress, pixelW, pixelH);
					ImageUtils.saveFile(compressBitmap, newImagePath);
				}
			} else {
				if (degree > 0) {
					// A small rotated picture is decoded at full size and rotated without scaling,
					// so its dimensions are kept.
					Bitmap degreeCompressBitmap = ImageUtils.rotaingImageView(CompressPicturesUtil.getImageByFile(imageAdress), degree);
					ImageUtils.saveFile(degreeCompressBitmap, newImagePath);
				} else {
					// 小图且无需旋转时直接使用原图路径
					newImagePath = imageAdress;
					newImagePath.substring(newImagePath.lastIndexOf("/"));
					CompressPicturesUtil.getImageByFile(newImagePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing may have been saved at the new path, so the original picture is used.
			newImagePath = imageAdress;
		}
		return newImagePath;
	}

	/**
	 * Scales to pixelW by pixelH and rotates when needed, whatever the file size; returns null if
	 * an exception is thrown before the bitmap is assigned.
	 */
	public static Bitmap getRotaingImageView(String imageAdress, int pixelW, int pixelH) {
		int degree = ImageUtils.readPictureDegree(imageAdress);
		Bitmap degreeCompressBitmap = null;
		try {
			if (degree > 0) {
				Bitmap compressBitmap = ImageUtils.getImageThumbnail(imageAdress, pixelW, pixelH);
				degreeCompressBitmap = ImageUtils.rotaingImageView(compressBitmap, degree);
			} else {
				degreeCompressBitmap = ImageUtils.getImageThumbnail(imageAdress, pixelW, pixelH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degreeCompressBitmap;
	}

	public static Bitmap getImageByFile(String imagepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds false the pixels themselves are decoded, not only the
		// dimensions.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagepath, opts);
	}
}
