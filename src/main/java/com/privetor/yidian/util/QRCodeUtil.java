/*
 * Turns a string into a QR code Bitmap with ZXing's QRCodeWriter, using UTF-8, error-correction
 * level H and a one-module margin. Each builder encodes to a BitMatrix, copies it row by row into
 * an int array of opaque black and white pixels, and wraps that array in an ARGB_8888 bitmap.
 * createQRCodeWithLogo overwrites the centre pixels with a scaled logo and resets the shared
 * static IMAGE_HALFWIDTH on each call. createQRImage sizes the code from the screen and draws the
 * logo on top through addLogo.
 */
package com.privetor.yidian.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QRCodeUtil {
	// 中间logo的半宽
	private static int IMAGE_HALFWIDTH=50;

	public static Bitmap createQRCode(String QR_input) {
		return createQRCode(QR_input, 150);
	}

	// 生成二维码
	public static Bitmap createQRCode(String QR_input, int QR_WIDTH) {
		final int QR_HEIGHT=QR_WIDTH;
		Bitmap QR_bitmap=null;
		try {
			Hashtable<EncodeHintType, Object> qrParam=new Hashtable<EncodeHintType, Object>();
			/** 字符串的内容和编码 */
			qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
			/** 容错率，这里为H，30% */
			qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			/** 空白边界的量，这里为1 */
			qrParam.put(EncodeHintType.MARGIN, 1);
			/** 写矩阵 */
			BitMatrix matrix=new QRCodeWriter().encode(QR_input, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,qrParam);
			/** 矩阵信息获取 */
			int[] pixels=new int[QR_WIDTH * QR_HEIGHT];
			// Pixels are stored row-major at y * QR_WIDTH + x; for the default width of 150 the
			// array holds 22500 entries. A WriterException is printed and null is returned.
			for (int y=0; y < QR_HEIGHT; y++) {
				for (int x=0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x]=0xff000000;
					} else {
						pixels[y * QR_WIDTH + x]=0xffffffff;
					}
				}
			}
			/** 生成二维码图片 */
			QR_bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			QR_bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return QR_bitmap;
	}

	// 生成logo二维码
	public static Bitmap createQRCodeWithLogo(String str,Bitmap logBmp) {
		return createQRCodeWithLogo(str, 500, logBmp);
	}

	public static Bitmap createQRCodeWithLogo(String str, int QR_WIDTH, Bitmap logBmp) {
		Bitmap QR_bitmap=null;
		final int QR_HEIGHT=QR_WIDTH;
		// With the default width of 500 the half width becomes 50, so the logo is stretched to 100
		// by 100 pixels whatever its original aspect ratio.
		IMAGE_HALFWIDTH=QR_WIDTH/10;
		try {
			Hashtable<EncodeHintType, Object> qrParam=new Hashtable<EncodeHintType, Object>();
			/** 字符串的内容和编码 */
			qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
			/** 容错率，这里为H，30% */
			qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			/** 空白边界的量，这里为1 */
			qrParam.put(EncodeHintType.MARGIN, 1);
			/** 写矩阵 */
			BitMatrix matrix=new QRCodeWriter().encode(str,BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT,qrParam);
			int matrixWidth=matrix.getWidth();
			int matrixHeight=matrix.getHeight();
			int halfW=matrixWidth / 2;
			int halfH=matrixHeight / 2;

			/**缩放Logo**/
			Matrix m=new Matrix();
			float sx=(float)2*IMAGE_HALFWIDTH / logBmp.getWidth();
			float sy=(float)2*IMAGE_HALFWIDTH / logBmp.getHeight();
			m.setScale(sx, sy);// 设置缩放信息
			//将logo图片按martix设置的信息缩放
			logBmp=Bitmap.createBitmap(logBmp, 0, 0,logBmp.getWidth(), logBmp.getHeight(), m, false);

			/** 矩阵信息获取 */
			int[] pixels=new int[QR_WIDTH * QR_HEIGHT];
			for (int y=0; y < QR_HEIGHT; y++) {
				for (int x=0; x < QR_WIDTH; x++) {
					// The strict bounds give 99 pixels per side: with halfW 250 and a half width
					// of 50, x runs from 201 to 299 and reads logo columns 1 to 99, inside the
					// 100-pixel scaled logo.
					if ( x > halfW - IMAGE_HALFWIDTH
							&& x < halfW + IMAGE_HALFWIDTH
							&& y > halfH - IMAGE_HALFWIDTH
							&& y < halfH + IMAGE_HALFWIDTH) {//该位置用于存放图片信息
						//记录图片每个像素信息
						pixels[y * matrixWidth + x] = logBmp.getPixel(
								x - halfW + IMAGE_HALFWIDTH, y - halfH
										+ IMAGE_HALFWIDTH);
					} else {
						if (matrix.get(x, y)) {
							pixels[y * QR_WIDTH + x]=0xff000000;
						} else {
							pixels[y * QR_WIDTH + x]=0xffffffff;
						}
					}
				}
			}
			/** 生成二维码图片 */
			QR_bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			QR_bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return QR_bitmap;
	}

	/**
	 * 根据字符串生成二维码
	 * @param url 资料连接
	 * @param logo 二维码logo
	 * @return 生成的二维码
	 */
	public static Bitmap createQRImage(Context mContext, String url, Bitmap logo) {
		try {
			if (url == null || "".equals(url)) {
				return null;
			}
			//以屏幕宽度的3/5作为二维码尺寸
			Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
			// The division happens first, so a 1080-pixel-wide screen gives 1080 / 5 * 3 = 648 and
			// a square code. The context must be an Activity; any other type throws
			// ClassCastException, which the catch-all turns into a null result, as it does for any
			// encoding failure.
			int bitW = display.getWidth() / 5 * 3;
			int bitH = display.getWidth() / 5 * 3;
			//设置编码
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			//最终要生成的二维码
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, bitW,bitH,hints);
			// 将二维码装入数组
			int[] pixels = new int[bitH * bitW];
			for (int y = 0; y < bitH; y++) {
				for (int x = 0; x < bitW; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * bitW + x] = 0xff000000;
					} else {
						pixels[y * bitW + x] = 0xffffffff;
					}
				}
			}
			//形成的最终二维码
			Bitmap qrCodeBitmap = Bitmap.createBitmap(bitW, bitH,Bitmap.Config.ARGB_8888);
			qrCodeBitmap.setPixels(pixels, 0, bitW, 0, 0, bitW, bitH);
			//logo不为空的时候，就设置logo
			if (logo != null) {
				qrCodeBitmap = addLogo(qrCodeBitmap, logo);
			}
			//返回最终二维码
			return qrCodeBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加logo到二维码中
	 * @param src 要应用LOGO的原图
	 * @param logo 要添加的logo图
	 * @return 加入logo后的二维码
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		//传入的二维码若为空
		if (src == null) {
			return null;
		}
		//传入的logo图片若为空
		if (logo == null) {
			return src;
		}

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		//计算原图与添加logo的大小比例
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			//添加logo
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}
}
