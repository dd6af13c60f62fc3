package net.MelbeFen.Android.HeLibrary.HeInput;

/**
 * The digits of a code typed so far, pair by pair: after an odd count the current maN holds the
 * one digit typed, after an even count the whole two-digit code.
 */
public class TypingState {
    public int maShu = 0; // digits typed
    public int ma1 = 0;
    public int ma2 = 0;
    public int ma3 = 0;

    public void clearState() {
        maShu = 0;
        ma1 = ma2 = ma3 = 0;
    }

    /**
     * Takes one digit 0-9 into the pair it belongs to. Any other value (100) starts over and is
     * not accepted.
     */
    public boolean typeShuMa(int shuMa) {
        if (shuMa < 0 || shuMa > 9) {
            clearState();
            return false;
        }
        maShu++;
        switch ((maShu + 1) / 2) {
            case 1:
                ma1 = (maShu % 2 == 1) ? shuMa : ma1 * 10 + shuMa;
                break;
            case 2:
                ma2 = (maShu % 2 == 1) ? shuMa : ma2 * 10 + shuMa;
                break;
            default:
                ma3 = (maShu % 2 == 1) ? shuMa : ma3 * 10 + shuMa;
                break;
        }
        return true;
    }
}
