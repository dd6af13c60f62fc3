/*
 * Walks every lesson through the drawer and checks what LessonContentSingleton loaded for it: the
 * character and word counts, 30 test items, each character's lesson number, and every picture,
 * sound and guide page it refers to. Each asset is opened and closed at once as an existence
 * check: a missing file throws and fails the test.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.content.res.AssetManager;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BookContentTest {

    @Test
    public void everyLessonOfTheDrawerOpensWithItsCharactersWordsPicturesSoundsAndTest() throws Exception {
        Main_Activity activity = start();
        LessonContentSingleton lcs = LessonContentSingleton.getInstance();
        AssetManager assets = activity.getAssets();
        // Counting down from 25 makes every choice a real switch away from lesson 1, the lesson
        // the app opens on. Choosing the lesson already shown would load nothing.
        for (int lesson = 25; lesson >= 1; lesson--) {
            chooseInDrawer(activity, lesson);
            assertEquals("Lesson " + lesson, activity.getTitle().toString());
            assertTrue(lcs.numberOfDanZi >= 2 && lcs.numberOfDanZi <= 20);
            assertTrue(lcs.numberOfCiZu >= 2);
            assertEquals(30, lcs.testItemArray.size());
            assertTrue(lcs.array4LessonWordString.get(lesson - 1).contains(lcs.ciZuObjArray.get(0).ziCi));
            for (ZiCiObject_Ext zi : lcs.danZiObjArray) {
                assertEquals(lesson, zi.lessonNum);
                for (int k = 0; k < zi.numOfImage; k++)
                    assets.open(zi.imageFilePathAndName + k + ".png").close();
                // openFd only succeeds on assets stored uncompressed, so this also checks that
                // each sound can be handed to a player as a file descriptor.
                assets.openFd(zi.audioFilePathAndName).close();
                assets.open("Image/ZiGen/" + zi.ma1 + ".png").close();
            }
            for (ZiCiObject_Ext ci : lcs.ciZuObjArray) {
                // Each word must split into exactly one character object per character it
                // contains.
                assertEquals(ci.ziCi.length(), lcs.provideDanZiObjectArray4CiZu(ci.ziCi).size());
                assets.openFd(ci.audioFilePathAndName).close();
            }
            assets.open("HTML/HeBook1/en/HeBook1_Lesson" + lesson + ".htm").close();
        }
    }
}
