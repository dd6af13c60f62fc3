package net.MelbeFen.Android.HeLibrary.HeBase;

/**
 * A character or word (ziCi) with its input code: up to four two-digit numbers, ma1 to ma4. A
 * code that ends early leaves the rest 0.
 */
public class ZiCiObject {
    public String ziCi;
    public int ma1;
    public int ma2;
    public int ma3;
    public int ma4;
}
