/*
 * Groups barcode formats into fixed sets that callers copy into decode hints. The QR set holds one
 * format and the product set holds the retail codes. The one-dimensional set holds the linear
 * symbologies plus every product format, merged in the static block below.
 */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.regex.Pattern;

/**
 * <p>Sets of {@link BarcodeFormat}s used for decoding.</p>
 * 条码条形码格式
 */
final class BarcodeFormats {

  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(
      BarcodeFormat.QR_CODE);
  static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(
      BarcodeFormat.DATA_MATRIX);
  static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(
	      BarcodeFormat.UPC_A,
	      BarcodeFormat.UPC_E,
	      BarcodeFormat.EAN_13,
	      BarcodeFormat.EAN_8,
	      BarcodeFormat.RSS_14
	      );
  static final Collection<BarcodeFormat> ONE_D_FORMATS =
      EnumSet.of(BarcodeFormat.CODE_39,
          BarcodeFormat.CODE_93,
          BarcodeFormat.CODE_128,
          BarcodeFormat.ITF,
          BarcodeFormat.CODABAR);
  static {
    // Static initializers run in the order they appear in the source, so PRODUCT_FORMATS is
    // already filled when it is merged in here.
    ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
  }
  
}
