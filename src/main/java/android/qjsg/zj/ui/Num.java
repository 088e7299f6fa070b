/*
 * Draws non-negative integers from one strip image that holds ten equal-width digit glyphs. init
 * loads the strip, derives the cell width and creates the Paint that all drawing uses. The main
 * draw splits the number into digits, shifts x and y according to the anchor code, and paints each
 * digit by clipping one cell and offsetting the whole strip. The other draw overloads fall back on
 * the stored position, anchor or number. init must run before drawing, and again after free.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.utils.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * 功能：数字类
 *
 */
public class Num {

    /*
     * 说明：数字的资源图片 分析：大小0~9
     */
    private Bitmap img_num;
    /**
     * Width of one glyph cell, the strip width divided by 10.
     */
    private int w;
    private int h;
    /* 默认显示的数字和位置 */
    private int num;
    private int x;
    private int y;
    private int anchor;
    String str_imgUrl="/common/num3.png";
    public int charWidth() {
        return w;
    }

    // 创建数字对象，size 未使用
    public static Num makeNumber(int size, int num, int x, int y, int anchor) {
        return new Num(num, x, y, anchor);
    }

    public Num(int num, int x, int y, int anchor) {
        this.num = num;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        init();
    }

    public Num() {
        init();
    }
    /**
     * Creates the Paint with alpha 255 before loading the strip. setAlpha and draw both depend on
     * it, so both constructors call init.
     */
    public void init() {
        paint=new Paint();
        this.setAlpha(255);
        img_num = Tools.creatBitmap(str_imgUrl);
        w = img_num.getWidth() / 10;
        h = img_num.getHeight();
    }
    Paint paint;
    public void setAlpha(int alpha){
        paint.setAlpha(alpha);
    }
    public void initData() {
    };

    /**
     * After this, draw fails until init is called again.
     */
    public void free() {
        img_num.recycle();
        img_num = null;
        str_imgUrl = null;

    }

    // 显示数字
    public void draw(Graphics g, int x, int y, int number) {
        draw(g, x, y, number, 20);
    }

    public void draw(Graphics g, double x, double y, int number, int anchor) {
        draw(g, (int) x, (int) y, number, anchor);
    }

    /*
     * int x, int y, int anchor显示的位置 int number 显示的数字
     */

    public void draw(Graphics g, int x, int y, int number, int anchor) {
        // Expects number >= 0, and 0 draws as one digit. Digits are stored lowest first, so 305
        // gives digits = {5, 0, 3} and size 3.
        int size = 0;
        int rest = number;

        // 计算数字的位数
        while (rest > 9) {
            rest = rest / 10;
            size++;
        }
        // 按个位在前的顺序保存每一位
        int[] digits = new int[size + 1];
        rest = number;

        for (int i = 0; i < digits.length; i++) {
            digits[i] = rest % 10;
            rest = rest / 10;
        }
        size = digits.length;

        // 根据锚点换算成左上角坐标
        switch (anchor) {
        case 6:
            y -= img_num.getHeight();
            break;

        case 10:
            x -= w * size;
            y -= img_num.getHeight();
            break;

        case 24:
            x -= w * size;
            break;

        case 36:
            y -= img_num.getHeight() / 2;
            break;

        case 40:
            x -= w * size;
            y -= img_num.getHeight() / 2;
            break;

        case 66:
            x -= w * size / 2;
            y -= img_num.getHeight();
            break;

        case 80:
            x -= w * size / 2;
            break;

        case 96:
            x -= w * size / 2;
            y -= img_num.getHeight() / 2;

            break;
        default:
            break;
        }

        // 逐位裁剪绘制数字图片
        for (int i = 0; i < size; i++) {
            // Clips to cell i and shifts the strip so that glyph d lands in that cell. For 305,
            // cell 0 takes digits[2] = 3, so the strip is drawn at x - 3*w. The full-screen clip
            // is restored after each digit.
            g.setClip(x + w * i, y, w, h);
            g.getCanvas().drawBitmap(img_num,x+(i-digits[size-1-i])*w,y,paint);
            g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        }
    }

    // 使用构造时保存的位置和锚点显示
    public void draw(Graphics g, int number) {

        draw(g, x, y, number, anchor);
    }

    public void draw(Graphics g) {

        // Draws the number given to the constructor, at the constructor's position and anchor.
        draw(g, num);
    }

    public void run() {

    };

    public void keyDown(int keyCode) {
    };

    public void keyUp(int keyCode) {
    };

    public Paint getPaint() {
        return paint;
    }
};
