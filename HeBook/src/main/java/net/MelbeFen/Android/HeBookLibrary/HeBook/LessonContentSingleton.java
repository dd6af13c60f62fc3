/*
 * Loads lesson content from a SQLite database through HeBook_DBServer and keeps one lesson in
 * memory for the app's screens. The content is single characters (danZi) and multi-character words
 * (ciZu). setupContext must run before anything else: it sets the database server that every query
 * method uses. setLessonContent loads the danZi and ciZu lists for one book and lesson, builds the
 * comma-separated typing string and builds a shuffled test list, padded with repeats to 30 items
 * when the lesson has fewer. The lookup and search methods each open and close their own database
 * handle and build ZiCiObject_Ext objects from the rows.
 */
package net.MelbeFen.Android.HeBookLibrary.HeBook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.MelbeFen.Android.HeBookLibrary.App_Base.HeBook_DBServer;
import net.MelbeFen.Android.HeBookLibrary.App_Base.LessonContentSingleton_Base;
import net.MelbeFen.Android.HeBookLibrary.App_Base.LessonRecord_LocalDatabase;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;

/**
 * Holds one lesson at a time: setLessonContent replaces the public lists and counters below, and
 * every caller of getInstance shares them.
 */
public class LessonContentSingleton extends LessonContentSingleton_Base {

    //Singleton
    private static LessonContentSingleton instance = null;
    /**
     * Static and set only in setupContext, so the query methods below need setupContext to have
     * run first; each method opens its own database through it and closes it before returning.
     */
    private static HeBook_DBServer heBook_DS;

    //********************************instance variables*********************************
    //
    public ArrayList<ZiCiObject_Ext> danZiObjArray = new ArrayList<>();
    /**
     * Filled only by setLessonContent, from the HeBook_CiZu rows of the chosen book and lesson.
     */
    public ArrayList<ZiCiObject_Ext> ciZuObjArray = new ArrayList<>();
    /**
     * Holds the WordList column of each lesson of one book in lesson-number order, so index 0
     * belongs to the lowest lesson number.
     */
    public ArrayList<String> array4LessonWordString = new ArrayList<>();


    /**
     * Set to danZiObjArray.size() by setLessonContent; numberOfCiZu below is likewise set to
     * ciZuObjArray.size().
     */
    public int numberOfDanZi = 0;
    public int numberOfCiZu = 0;

    // ziCiString4Typing is just danZi + ciZu word string
    public String ziCiString4Typing = null;
    /**
     * Reset to 0 whenever setLessonContent rebuilds ziCiString4Typing; nothing in this class
     * advances it.
     */
    public int typingStringZiCiIndex = 0;


    // testItemArray holds the shuffled test items of the lesson
    public ArrayList<ZiCiObject_Ext> testItemArray = new ArrayList<>();

    /**************************  constructors and initial calls   ********************/

    public static LessonContentSingleton getInstance() {
        // Creates the instance on the first call; later calls return the same object, so lesson
        // state persists between callers.
        if (instance == null) {
            instance = new LessonContentSingleton();
        }
        return instance;
    }


    /**************************   Setup and populate locals    **********************/


    public void setupContext(Context applicationContext) {

        // Keeps the application context rather than the one passed in, so the stored context is
        // not tied to an Activity's lifetime.
        context = applicationContext.getApplicationContext();


        heBook_DS = new HeBook_DBServer(context);
        lessonRecordDB = new LessonRecord_LocalDatabase(context);

        // Get unique android device id
        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }


    /**
     * Adds four song names for the given book to the inherited chineseSongNameList, which this
     * method does not clear, and then reloads array4LessonWordString. Books 0 and 1 each have
     * their own names; any other value, including a negative one, gets the third set.
     */
    public void populateArray4LessonWordString(int book) {

        if (book == 0) {
            chineseSongNameList.add("ForgetHim_DengLiJun");
            chineseSongNameList.add("GrapeStory");
            chineseSongNameList.add("Missing");
            chineseSongNameList.add("MyFolks");

        } else if (book == 1)  {
            chineseSongNameList.add("MyChineseHeart");
            chineseSongNameList.add("MoonAndBanboo");
            chineseSongNameList.add("OnlyCareAboutYou");
            chineseSongNameList.add("OurLifeFullOfSunShine");

        } else {
            chineseSongNameList.add("DearCare");
            chineseSongNameList.add("FireFlower");
            chineseSongNameList.add("GrapsStory");
            chineseSongNameList.add("WithMyMotherLand");

        }



        // book is an int, so joining it into the SQL can only add a number. LessonNumber is
        // selected but not read; the rows come back ordered by it, and only column 1 (WordList) is
        // stored.
        String sqlstr = "select LessonNumber, WordList from HeBook_Lesson where BookNumber = " + book + " order by LessonNumber";

        Cursor c;
        SQLiteDatabase HZEDB;

        HZEDB = heBook_DS.openDatabase();
        c = HZEDB.rawQuery(sqlstr, null);
        // Cleared before the loop so that a call for another book replaces the list instead of
        // adding to it.
        array4LessonWordString.clear();

        // With no rows, moveToFirst fails and the cursor sits after the last row, so the loop is
        // skipped and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            array4LessonWordString.add(c.getString(1));

            c.moveToNext();
        }
        c.close();

        HZEDB.close();
    }

    //************************   1  Getter & setter methods  ***********************



    public ZiCiObject_Ext getCiZuObjec4CiZu(String ciZu){
        // Looks up one word by exact match and returns null when no row matches; if several rows
        // match, only the first is used.
        Cursor c;
        SQLiteDatabase HZEDB;

        ZiCiObject_Ext ciZuObj = null;
        String sqlStr = "select CiZu,m1,m2,m3,m4, length(cizu), PinYinString,English, BookNumber, LessonNumber from HeBook_CiZu " +
                " where CiZu = ?";

        HZEDB = heBook_DS.openDatabase();
        c = HZEDB.rawQuery(sqlStr, new String[]{String.valueOf(ciZu)});

        if (c.getCount() >0) {
            c.moveToFirst();

            ciZuObj = new ZiCiObject_Ext();
            ciZuObj.bookNum = c.getInt(8);
            ciZuObj.lessonNum = c.getInt(9);
            ciZuObj.ziCi = c.getString(0);
            ciZuObj.ma1 = c.getInt(1);
            ciZuObj.ma2 = c.getInt(2);
            ciZuObj.ma3 = c.getInt(3);
            ciZuObj.ma4 = c.getInt(4);

            // length(cizu) is counted by SQLite in characters, so a two-character word gives 2.
            ciZuObj.ciZuLength = c.getInt(5);
            ciZuObj.pinYinAndShengDiao = c.getString(6);
            ciZuObj.english = c.getString(7);

            // The two paths come from ZiCiObject_Ext's own getters, which run after the fields
            // above are set.
            ciZuObj.imageFilePathAndName = ciZuObj.getImageFilePathAndName();
            ciZuObj.audioFilePathAndName = ciZuObj.getZiCiAudioFilePathAndName();



        }

        c.close();
        HZEDB.close();

        return ciZuObj;


    }

    /**
     * Follows the same pattern as the word lookup but reads HeBook_HanZi: exact match, first row
     * only, null when absent. It fills numOfImage instead of ciZuLength.
     */
    public ZiCiObject_Ext provideDanZiObject4DanZi (String danZi) {

        SQLiteDatabase HZEDB;
        HZEDB = heBook_DS.openDatabase();

        ZiCiObject_Ext ziObj = null;


        String sqlStr = "select HanZi,m1,m2,m3,m4,numberOfImage,PinYinAndShengDiao,English, BookNumber, LessonNumber from HeBook_HanZi " +
                " where HanZi = ?";

        Cursor c;
        c = HZEDB.rawQuery(sqlStr, new String[]{String.valueOf(danZi)});

        if (c.getCount() >0) {
            c.moveToFirst();

            ziObj = new ZiCiObject_Ext();
            ziObj.bookNum = c.getInt(8);
            ziObj.lessonNum = c.getInt(9);

            ziObj.ziCi = c.getString(0);
            ziObj.ma1 = c.getInt(1);
            ziObj.ma2 = c.getInt(2);
            ziObj.ma3 = c.getInt(3);
            ziObj.ma4 = c.getInt(4);

            ziObj.numOfImage = c.getInt(5);
            ziObj.pinYinAndShengDiao = c.getString(6);

            ziObj.english = c.getString(7);
            ziObj.imageFilePathAndName = ziObj.getImageFilePathAndName();
            ziObj.audioFilePathAndName = ziObj.getZiCiAudioFilePathAndName();

        }

        c.close();
        HZEDB.close();

        return ziObj;

    }


    /**
     * Splits the word into its chars and looks each one up in HeBook_HanZi while one database
     * handle stays open. Characters with no row are skipped, so the result can be shorter than the
     * word. An empty word gives an empty list, never null. For "我们" with both characters present,
     * the list holds the 我 object and then the 们 object.
     */
    public ArrayList<ZiCiObject_Ext> provideDanZiObjectArray4CiZu(String ciZu ) {
        ArrayList<ZiCiObject_Ext> danZiObjArr = new ArrayList<>();

        Cursor c;
        SQLiteDatabase HZEDB;
        HZEDB = heBook_DS.openDatabase();

        for (Character cha : ciZu.toCharArray()) {
            String danZi = Character.toString(cha);

            ZiCiObject_Ext ziObj = null;
            String sqlStr = "select HanZi,m1,m2,m3,m4,numberOfImage,PinYinAndShengDiao,English, BookNumber, LessonNumber from HeBook_HanZi " +
                    " where HanZi = ?";

            // Each char gets its own cursor, which is closed at the end of its iteration; the
            // database stays open until every char is done.
            c = HZEDB.rawQuery(sqlStr, new String[]{danZi});

            if (c.getCount() >0) {
                c.moveToFirst();

                ziObj = new ZiCiObject_Ext();
                ziObj.bookNum = c.getInt(8);
                ziObj.lessonNum = c.getInt(9);
                ziObj.ziCi = c.getString(0);
                ziObj.ma1 = c.getInt(1);
                ziObj.ma2 = c.getInt(2);
                ziObj.ma3 = c.getInt(3);
                ziObj.ma4 = c.getInt(4);

                ziObj.numOfImage = c.getInt(5);
                ziObj.pinYinAndShengDiao = c.getString(6);
                ziObj.english = c.getString(7);

                ziObj.imageFilePathAndName = ziObj.getImageFilePathAndName();
                ziObj.audioFilePathAndName = ziObj.getZiCiAudioFilePathAndName();

                danZiObjArr.add(ziObj);

            }

            c.close();
        }


        HZEDB.close();

        return danZiObjArr;
    }

    /**
     * Returns every lesson entry for one character, ordered by book and then lesson, limited to
     * BookNumber up to 2. Unlike provideDanZiObjectArray4CiZu, it returns null rather than an
     * empty list when nothing matches, so callers must check for null.
     */
    public ArrayList<ZiCiObject_Ext> provideDanZiObjectArray4Search(String danZiStr){

        ArrayList<ZiCiObject_Ext> resultArr = null;

        String sqlStr= "select HanZi, m1,m2,m3,m4, numberOfImage, PinYinAndShengDiao, english,bookNumber,lessonNumber " +
                "from HeBook_HanZi " +
                "where BookNumber <= 2 and HanZi = ? " +
                "order by booknumber, LessonNumber";

        SQLiteDatabase HZEDB;
        HZEDB = heBook_DS.openDatabase();


        Cursor c;
        c = HZEDB.rawQuery(sqlStr, new String[]{String.valueOf(danZiStr)});

        if (c.getCount() > 0){

            resultArr = new ArrayList<ZiCiObject_Ext>();

            c.moveToFirst();
            while (!c.isAfterLast()) {

                ZiCiObject_Ext ziObj = new ZiCiObject_Ext();
                ziObj.bookNum = c.getInt(8);
                ziObj.lessonNum = c.getInt(9);
                ziObj.ziCi = c.getString(0);
                ziObj.ma1 = c.getInt(1);
                ziObj.ma2 = c.getInt(2);
                ziObj.ma3 = c.getInt(3);
                ziObj.ma4 = c.getInt(4);

                ziObj.numOfImage = c.getInt(5);
                ziObj.pinYinAndShengDiao = c.getString(6);
                ziObj.english = c.getString(7);

                ziObj.imageFilePathAndName = ziObj.getImageFilePathAndName();
                ziObj.audioFilePathAndName = ziObj.getZiCiAudioFilePathAndName();

                resultArr.add(ziObj);

                c.moveToNext();
            }
        }

        c.close();
        HZEDB.close();

        return resultArr;
    }




    /**
     * Substring search: the argument is wrapped in % on both sides for LIKE, so searching for 我
     * returns every word that contains it, ordered by book and lesson. BookNumber < 3 covers the
     * same books as the character search. Returns null when nothing matches.
     */
    public ArrayList<ZiCiObject_Ext> provideCiZuObjectArray4Search(String danZiStr){

        ArrayList<ZiCiObject_Ext> resultArr = null;

         String sqlStr= "select CiZu,m1,m2,m3,m4, PinYinString, English, bookNumber,lessonNumber " +
                "from HeBook_CiZu " +
                "where BookNumber <3 and CiZu like ? " +
                "order by booknumber, LessonNumber";

        SQLiteDatabase HZEDB;
        HZEDB = heBook_DS.openDatabase();


        Cursor c;
        c = HZEDB.rawQuery(sqlStr, new String[]{"%" + danZiStr + "%"});

        if (c.getCount() > 0){

            resultArr = new ArrayList<>();

            c.moveToFirst();
            while (!c.isAfterLast()) {

                ZiCiObject_Ext ciZuObj = new ZiCiObject_Ext();
                // This query has no length column, so book and lesson are read at indexes 7 and 8
                // and ciZuLength is left unset.
                ciZuObj.bookNum = c.getInt(7);
                ciZuObj.lessonNum = c.getInt(8);
                ciZuObj.ziCi = c.getString(0);
                ciZuObj.ma1 = c.getInt(1);
                ciZuObj.ma2 = c.getInt(2);
                ciZuObj.ma3 = c.getInt(3);
                ciZuObj.ma4 = c.getInt(4);

                ciZuObj.pinYinAndShengDiao = c.getString(5);
                ciZuObj.english = c.getString(6);

                ciZuObj.imageFilePathAndName = ciZuObj.getImageFilePathAndName();
                ciZuObj.audioFilePathAndName = ciZuObj.getZiCiAudioFilePathAndName();

                resultArr.add(ciZuObj);

                c.moveToNext();
            }
        }

        c.close();
        HZEDB.close();

        return resultArr;
    }


    /************   selectedBook and selectedLesson is HeBook Based.
     * setLessonContent will generate danZiObjArray and CiZuObjArray
     */
    public void setLessonContent(int book, int lesson) {
        Cursor c;
        SQLiteDatabase HZEDB;


        // These fields are assigned before anything else; the objects built below take their book
        // and lesson from them rather than from the cursor.
        bookNum = book;
        lessonNum = lesson;
        queryLessonRecord();

        // Only this query reads ErZiCi and DuoZiCi, so the two split getters below work only on
        // objects built here.
        String sqlStr = "select HanZi,m1,m2,m3,m4,numberOfImage,PinYinAndShengDiao,English,ErZiCi,DuoZiCi from HeBook_HanZi where BookNumber = " + book
                + " and LessonNumber = " + lesson + " order by LessonNumber";

        HZEDB = heBook_DS.openDatabase();
        c = HZEDB.rawQuery(sqlStr, null);


        danZiObjArray.clear();

        c.moveToFirst();

        while (!c.isAfterLast()) {

            ZiCiObject_Ext ziObj = new ZiCiObject_Ext();
            ziObj.bookNum = bookNum;
            ziObj.lessonNum = lessonNum;
            ziObj.ziCi = c.getString(0);
            ziObj.ma1 = c.getInt(1);
            ziObj.ma2 = c.getInt(2);
            ziObj.ma3 = c.getInt(3);
            ziObj.ma4 = c.getInt(4);

            ziObj.numOfImage = c.getInt(5);
            ziObj.pinYinAndShengDiao = c.getString(6);
            ziObj.english = c.getString(7);
            ziObj.erZiCi = c.getString(8);
            ziObj.duoZiCi = c.getString(9);

            ziObj.imageFilePathAndName = ziObj.getImageFilePathAndName();
            ziObj.audioFilePathAndName = ziObj.getZiCiAudioFilePathAndName();

            danZiObjArray.add(ziObj);

            c.moveToNext();
        }
        c.close();
        numberOfDanZi = danZiObjArray.size();

        // reuse sqlStr and close c to query CiZu and get number of CiZu ----------------
        sqlStr = "select CiZu,m1,m2,m3,m4, length(CiZu),PinYinString,English from HeBook_CiZu where BookNumber = "
                + book + " and LessonNumber = " + lesson + " order by LessonNumber";
        // The second query reuses the open database with a new cursor; its rows become
        // ciZuObjArray.
        c = HZEDB.rawQuery(sqlStr, null);

        ciZuObjArray.clear();

        c.moveToFirst();
        while (!c.isAfterLast()) {


            ZiCiObject_Ext ciObj = new ZiCiObject_Ext();
            ciObj.bookNum = bookNum;
            ciObj.lessonNum = lessonNum;
            ciObj.ziCi = c.getString(0);
            ciObj.ma1 = c.getInt(1);
            ciObj.ma2 = c.getInt(2);
            ciObj.ma3 = c.getInt(3);
            ciObj.ma4 = c.getInt(4);

            ciObj.ciZuLength = c.getInt(5);
            ciObj.pinYinAndShengDiao = c.getString(6);
            ciObj.english = c.getString(7);

            ciObj.imageFilePathAndName = ciObj.getImageFilePathAndName();
            ciObj.audioFilePathAndName = ciObj.getZiCiAudioFilePathAndName();

            ciZuObjArray.add(ciObj);

            c.moveToNext();
        }

        numberOfCiZu = ciZuObjArray.size();


        c.close();
        HZEDB.close();

        // this ziCiString4Typing is for TypingExercise.
        // it holds all danZi and ciZu of the lesson, separated by full-width commas

        ziCiString4Typing = "";
        typingStringZiCiIndex = 0;
        for (ZiCiObject_Ext zi : danZiObjArray) {
            // Each entry is followed by a full-width comma, so a lesson with 我, 你 and the word 我们
            // gives "我，你，我们，" after both loops.
            ziCiString4Typing = ziCiString4Typing + zi.ziCi + "，";

        }
        // After this loop the first word is appended again without a comma, which turns the
        // example into "我，你，我们，我们". That step needs at least one CiZu row, because get(0) on an
        // empty list throws IndexOutOfBoundsException and the test array is then never built.
        for (ZiCiObject_Ext ci : ciZuObjArray) {
            ziCiString4Typing = ziCiString4Typing + ci.ziCi + "，";

        }
        // add a CiZu at end, as mustBePassWord
        ziCiString4Typing = ziCiString4Typing + ciZuObjArray.get(0).ziCi;


        // generate test array
        generateTestItemArray();
    }

    /**
     * Splits the character's ErZiCi text on full-width commas, so "我们，我家" gives ["我们", "我家"].
     * index must be below numberOfDanZi. An empty ErZiCi yields a list with one empty string, not
     * an empty list.
     */
    public ArrayList<String> getErZiCiArray4DanZiIndex(int index)   {
        return new ArrayList<String> (Arrays.asList(danZiObjArray.get(index).erZiCi.split("，")));
    }
    /**
     * Works like the ErZiCi getter above, but splits DuoZiCi.
     */
    public ArrayList<String> getDuoZiCiArray4DanZiIndex(int index)  {
        return new ArrayList<String> (Arrays.asList(danZiObjArray.get(index).duoZiCi.split("，")));
    }
    /**
     * m2 and m3 are zero-padded to two digits while ma1 is not. For english "I", ma1 3, ma2 5, ma3
     * 12 and pinyin "wo3", the result is "I; 3 05 12; wo3".
     */
    public String getExplainationString (int index) {
        ZiCiObject_Ext ziObj = danZiObjArray.get(index) ;
        String m2 = String.format("%02d",ziObj.ma2);
        String m3 = String.format("%02d",ziObj.ma3);

        // english; ma1 ma2 ma3; pinYin
        String explainString = ziObj.english  + "; " + ziObj.ma1  + " " + m2  + " " + m3 + "; " + ziObj.pinYinAndShengDiao ;

        return explainString;
    }

    /**
     * Builds the quiz list from the lesson's characters followed by its words. Each item appears
     * exactly once in random order, and then repeats fill the list up to 30. Only setLessonContent
     * calls it, after get(0) on ciZuObjArray has succeeded, so numOfZiCi is at least 1 and the
     * modulo below never divides by zero. A lesson with 30 or more items gets no repeats and keeps
     * its full size.
     */
    private void generateTestItemArray(){

        testItemArray.clear();

        ArrayList<ZiCiObject_Ext> ziCiList = new ArrayList<>();
        ziCiList.addAll(danZiObjArray);
        ziCiList.addAll(ciZuObjArray);

        int numOfZiCi = ziCiList.size();

        // first put every ziCi once:
        ArrayList<Integer> selectedNumbers = new ArrayList<>();
        for (int j =0; j<numOfZiCi; j++){
            selectedNumbers.add(j);
        }

        Collections.shuffle(selectedNumbers);
        for (int i =0; i<numOfZiCi; i++){
            int index = selectedNumbers.get(i);
            // Each test item is produced by ZiCiObject_Ext.copy instead of adding the lesson
            // object itself to testItemArray.
            ZiCiObject_Ext newObj = ZiCiObject_Ext.copy(ziCiList.get(index));
            testItemArray.add(newObj);

        }

        // Reshuffled so that the repeats follow a different random order from the first pass.
        Collections.shuffle(selectedNumbers);
        // This fill runs only when the lesson has fewer than 30 items, and it takes the shuffled
        // positions in turn, starting over when they run out. For example, 25 items add 5 repeats
        // taken from shuffled positions 0 to 4, and 10 items go through them twice.
        for (int i =numOfZiCi; i<30; i++){       // fill up to 30 items
            int index = selectedNumbers.get((i - numOfZiCi) % numOfZiCi);
            ZiCiObject_Ext newObj = ZiCiObject_Ext.copy(ziCiList.get(index));
            testItemArray.add(newObj);

        }

    }


}
