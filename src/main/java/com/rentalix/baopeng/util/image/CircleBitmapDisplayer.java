package com.rentalix.baopeng.util.image;

/**
 * 圆形图片显示 (UIL 自带的圆形显示器)
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
