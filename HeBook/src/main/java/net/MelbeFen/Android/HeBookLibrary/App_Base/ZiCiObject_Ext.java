/*
 * Holds one ziCi entry together with the state of a practice attempt on it, and builds asset paths
 * and checks answers from the inherited ziCi and ma1, ma2 and ma3 values. The path builders join
 * bookNum, lessonNum, setNum, the ma values and ziCi into names under the Image and Audio folders.
 * getFullColoredImageFileName also fills numOfImage when it is 0, so it changes the object it
 * reads. The answer checks compare the stored ziCi or ma values with the typed fields, which
 * callers set before asking for a result.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import net.MelbeFen.Android.HeLibrary.HeBase.ZiCiObject;

public class ZiCiObject_Ext extends  ZiCiObject {

    public String typedZiCi = "";
    public boolean bAnswered = false;
    public boolean bDone = false;
    public boolean bResult = false;
    public boolean bCommitted = false;
    public int ma1Set = 0;
    public int ma2Set = 0;
    public int ma3Set = 0;
    public String ziGenHanZi;
    public int ziGenMa;
    public int ciZuLength;
    public int typedMa1;
    public int typedMa2;
    public int typedMa3;
    public int typedMaShu;
    public String erZiCi;
    public String duoZiCi;
    public int m1Sample;
    public int m2Sample;
    public int m3Sample;
    public String audioFilePathAndName;
    public int bookNum;
    public int lessonNum;
    public boolean isSimpleStructure;
    public String writingInstruction;
    public int rowIndex;
    public int biHuaShu;
    public int[] rgbBiHaShu;
    public int setNum;
    public int numOfImage;
    public String imageFilePathAndName;
    public String explaination;
    public String english;
    public String pinYinAndShengDiao;

    /**
     * Returns a new object carrying lessonNum, ziCi, ma1 to ma4, numOfImage, pinYinAndShengDiao,
     * english, the two file paths, setNum and the three maSet counts; every other field, including
     * typedZiCi, the flags and bookNum, starts at its default.
     */
    public static ZiCiObject_Ext copy(ZiCiObject_Ext orignal)
    {
        ZiCiObject_Ext nObj = new ZiCiObject_Ext();
        nObj.lessonNum = orignal.lessonNum;
        nObj.ziCi = orignal.ziCi;
        nObj.ma1 = orignal.ma1;
        nObj.ma2 = orignal.ma2;
        nObj.ma3 = orignal.ma3;
        nObj.ma4 = orignal.ma4;
        nObj.numOfImage = orignal.numOfImage;
        nObj.pinYinAndShengDiao = orignal.pinYinAndShengDiao;
        nObj.english = orignal.english;
        nObj.imageFilePathAndName = orignal.imageFilePathAndName;
        nObj.audioFilePathAndName = orignal.audioFilePathAndName;
        nObj.setNum = orignal.setNum;

        nObj.ma1Set = orignal.ma1Set;
        nObj.ma2Set = orignal.ma2Set;
        nObj.ma3Set = orignal.ma3Set;
        return  nObj;
    }

    /**
     * Example: bookNum 1, lessonNum 3, ma1 12, ma2 5, ma3 0 and ziCi X give
     * Image/DanZi/HeBook1/Lesson_3/120500X; ma1 is not padded and no extension is added.
     */
    public String getImageFilePathAndName()
    {
        return "Image/DanZi/HeBook" + bookNum + "/Lesson_" + lessonNum + "/" + ma1 +
                String.format("%02d",ma2) + String.format("%02d",ma3) +  ziCi;
    }

    public String getZiCiAudioFilePathAndName()
    {
        // Example: book 1, lesson 3 gives Audio/HeBook1/Lesson3/ followed by ziCi and .mp3, with
        // no underscore after Lesson, unlike the image path.
        return "Audio/HeBook" + bookNum + "/Lesson" + lessonNum + "/" + ziCi +  ".mp3";
    }

    /**
     * Checks typedStr against answer position by position and stops at the first mismatch; in
     * dictation mode the two characters in the class [她他] count as equal to each other. An empty
     * answer runs no comparison and yields false.
     */
    private boolean compareStringT(String typedStr, String answer, boolean dictation)
    {
        boolean bResult;
        boolean bNeedCompareLastChar = false;
        // For an odd answer length of 3 or more, the final answer character is checked against the
        // last typed character rather than the same index; e.g. a 5-character answer compares
        // indices 0 to 3, then answer index 4 with typedStr's final character.
        int lengthToCompare = answer.length();
        if (lengthToCompare >= 3 && (lengthToCompare % 2) == 1) {
            // odd length: the last character is compared against the end of the typed string
            lengthToCompare--;
            bNeedCompareLastChar=true;
        }

        bResult = false;

        for (int i = 0;  i<lengthToCompare; ++i) {
            if (answer.charAt(i) == typedStr.charAt(i)) {
                bResult=true;
            } else {
                if (dictation && Character.toString(answer.charAt(i)).matches("[她他]")
                        && Character.toString(typedStr.charAt(i)).matches("[她他]"))
                {
                    bResult = true;
                } else
                {
                    bResult=false;
                    break;
                }
            }
        }

        if(bNeedCompareLastChar==true)
        {
            // compare one more
            if(answer.charAt(answer.length()-1) == typedStr.charAt(typedStr.length()-1))
            {
                bResult = true;
            }
            else
            {
                if(dictation && Character.toString(answer.charAt(answer.length()-1)).matches("[她他]")
                        && Character.toString(typedStr.charAt(typedStr.length()-1)).matches("[她他]")  )
                {
                    bResult = true;
                }
                else
                {
                    bResult = false;
                }
            }
        }

        // A one-character answer of 一 is also accepted when exactly two characters were typed and
        // the second is 一.
        if(bResult==false && answer.equals("一")
                && typedStr.length() == 2 && typedStr.charAt(1)=='一')
        {
            bResult = true;
        }

        return bResult;
    }

    public boolean getTestResult()
    {
        // Exact string equality of the whole typed text with ziCi; the 她/他 leniency of
        // compareStringT does not apply here.
        return ziCi.equals(typedZiCi);
    }

    public String getImageFilePathAndName4HeCharacter()
    {
        // The switch has only a default branch, so every setNum yields Image/HanZi_PNG/ plus the
        // full-colour file name, and the call may set numOfImage.
        switch (setNum)
        {
            default:
                return  "Image/HanZi_PNG/" + getFullColoredImageFileName();
        }
    }

    private String getImageFilePath4HeCharacter()
    {
        // ma2 of 0 gives ZiGen, a non-zero ma2 with ma3 of 0 gives 2Part, and ma3 above 0 gives
        // 3Part; a non-zero ma2 with a negative ma3 leaves the empty string.
        String imageFilePath = "";
        if(ma2 == 0)
        {
            imageFilePath = "ZiGen";
        }
        else if(ma3==0)
        {
            imageFilePath = "2Part";
        }
        else if( ma3 > 0)
        {
            imageFilePath = "3Part";
        }

        return imageFilePath;
    }

    private String getFullColoredImageFileName()
    {
        String imageFileName = "";

        // A numOfImage of 0 is replaced in the field itself, with 4 when ma3 is above 0 and 3
        // otherwise, so later calls see the stored value.
        if(numOfImage == 0)
        {
            numOfImage =  ma3 > 0 ? 4 : 3;
        }
        // Example: ma1 5, ma2 0, ma3 0, numOfImage 0 sets numOfImage to 3 and gives 050000 + ziCi
        // + 2.png; the two-part and three-part names end in 2 and 3 whatever numOfImage holds.
        if(ma2 == 0)
        {
            imageFileName = String.format("%02d", ma1) + "0000" + ziCi +
                             String.format("%01d", numOfImage - 1)+ ".png";
        }
        else if(ma3==0)
        {
            imageFileName = String.format("%02d", ma1) + String.format("%02d",ma2)+ "00" + ziCi + "2.png";
        }
        else if( ma3 > 0)
        {
            imageFileName = String.format("%02d", ma1) + String.format("%02d",ma2) + String.format("%02d", ma3) + ziCi + "3.png";
        }
        return imageFileName;
    }

    public String getSampleHanZiImageFilePathAndName()
    {
        switch (setNum)
        {
            default:
                return  "Image/HanZi_PNG/" + getSampleHanZiImageFileName();
        }
    }


    private String getSampleHanZiImageFileName()
    {
        String imageFileName = "";

        // The ma parts are checked from ma3 down to ma1 for one equal to ziGenMa whose sample flag
        // is 1; that position, or 0 if none, follows ziCi. Example: ma1 3, ma2 14, ma3 0, ziGenMa
        // 14, m2Sample 1 give 031400 + ziCi + 2.png.
        int maPos = 0;
        if(ma3==ziGenMa && m3Sample ==1)
        {
            maPos = 3;
        }
        else if(ma2==ziGenMa && m2Sample ==1)
        {
            maPos= 2;
        }
        else if(ma1==ziGenMa && m1Sample ==1)
        {
            maPos= 1;
        }

        imageFileName = String.format("%02d", ma1) + String.format("%02d",ma2) + String.format("%02d", ma3) +
                            ziCi + maPos + ".png";

        return imageFileName;
    }

    public boolean getTestResult4Only3ShuMa()
    {
        // Compares only the three typed numbers with ma1 to ma3; ma4 and typedMaShu play no part.
        return  (typedMa1 == ma1) && (typedMa2==ma2) && (typedMa3==ma3);
    }


}
