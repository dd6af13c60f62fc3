/*
 * Checks that the per-lesson counters in lrAtRuntime reach the records database through
 * LessonRecord_LocalDatabase and come back. They are written on pause, on a lesson switch and on
 * an explicit updateLessonRecord, and a stored count only ever grows. It also checks that the
 * report page shows the record and mails it as a PNG. setUp calls start() for the device id and
 * sound hook, and the tests build further activities directly.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.LessonRecord_LocalDatabase;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Report.Report_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordAndReportTest {

    private LessonContentSingleton lcs;
    private LessonRecord_LocalDatabase records;

    @Before
    public void setUp() throws Exception {
        start();   // the device id and the sound counter
        lcs = LessonContentSingleton.getInstance();
        // Reads the same database file the app writes. queryLessonRecord takes the book and lesson
        // numbers and returns null when no row exists.
        records = new LessonRecord_LocalDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void whatThePagesCountIsWrittenOnPauseAndReadBackAfterARestart() {
        ActivityController<Main_Activity> first = Robolectric.buildActivity(Main_Activity.class).setup();
        int studyTimes = lcs.lrAtRuntime.studyTimes;
        lcs.lrAtRuntime.totalTimeInSecond += 30;
        page(first.get(), net.MelbeFen.Android.HeBookLibrary.Study.StudyMain_Fragment.class)
                .getView().findViewById(R.id.ziImageView1).performClick();
        int listens = lcs.lrAtRuntime.listenTimes;
        // The pause writes the record, so it can be read back at once.
        first.pause().stop();

        assertEquals(listens, records.queryLessonRecord(1, 1).listenTimes);

        // A new activity reloads lesson 1 from the stored record. Opening it counts one more study
        // and one more listen on top of the stored values.
        Robolectric.buildActivity(Main_Activity.class).setup();
        // the study page counts one listen as it opens on the first character
        assertEquals(listens + 1, lcs.lrAtRuntime.listenTimes);
        assertEquals(studyTimes + 1, lcs.lrAtRuntime.studyTimes);
        // At least 30, because the running clock may add seconds of its own.
        assertTrue(lcs.lrAtRuntime.totalTimeInSecond >= 30);
    }

    @Test
    public void switchingLessonWritesTheRecordOfTheLessonLeft() {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        lcs.lrAtRuntime.strikeTimes = 7;
        lcs.lrAtRuntime.totalTimeInSecond = 100;
        // Leaving lesson 1 writes its 7 strikes. Lesson 3 then starts with fresh runtime counters.
        chooseInDrawer(activity, 3);
        assertEquals(7, records.queryLessonRecord(1, 1).strikeTimes);
        assertEquals(3, lcs.lessonNum);
        assertEquals(0, lcs.lrAtRuntime.strikeTimes);
    }

    @Test
    public void onlyCountsThatGrewAreWrittenAndNewBestsStampTheirDates() {
        assertNull(records.queryLessonRecord(1, 9));
        // Book 1, lesson 9 has no row until it is loaded, and loading inserts one with zero
        // counts.
        lcs.setLessonContent(1, 9);   // a miss inserts a record
        assertEquals(0, records.queryLessonRecord(1, 9).listenTimes);

        lcs.lrAtRuntime.totalTimeInSecond = 60;
        lcs.lrAtRuntime.listenTimes = 4;
        lcs.updateLessonRecord();
        lcs.lrAtRuntime.listenTimes = 2;
        lcs.lrAtRuntime.typeWords = 3;
        // Only counts that grew are written. listenTimes goes 4 then 2, so 4 stays, while
        // typeWords rises from 0 to 3 and is stored.
        lcs.updateLessonRecord();
        LessonRecord_LocalDatabase.LessonRecord stored = records.queryLessonRecord(1, 9);
        assertEquals(4, stored.listenTimes);
        assertEquals(3, stored.typeWords);
        assertEquals(60, stored.totalTimeInSecond);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(LessonRecord_LocalDatabase.LOCAL_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Both stamps are moved to a past day with raw SQL, so a stamp that starts with today
        // shows which one the next update touched.
        db.execSQL("update LessonRecord set timeTestAt = ?, timeAchievedAt = ?", new Object[]{"2000-01-01 00:00:00", "2000-01-01 00:00:00"});
        db.close();
        // A new best score stamps timeTestAt only. timeAchievedAt moves only once proficiency
        // rises below.
        lcs.lrAtRuntime.bestScore = 12;
        lcs.updateLessonRecord();
        stored = records.queryLessonRecord(1, 9);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(12, stored.bestScore);
        assertTrue(stored.timeTestAt.startsWith(today));
        assertTrue(stored.timeAchievedAt.startsWith("2000"));
        lcs.lrAtRuntime.proficiency = 2;
        lcs.updateLessonRecord();
        stored = records.queryLessonRecord(1, 9);
        assertEquals(2, stored.proficiency);
        assertTrue(stored.timeAchievedAt.startsWith(today));
    }

    @Test
    public void theReportShowsTheRecordAndIsEmailedAsAPicture() {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        showPage(activity, R.id.action_report);
        View root = page(activity, Report_Fragment.class).getView();
        // The values are set after the page is shown but before the click, so the report reads the
        // runtime counters at generate time.
        lcs.lrAtRuntime.listenTimes = 5;
        lcs.lrAtRuntime.bestScore = 20;
        ((EditText) root.findViewById(R.id.name_edit_text)).setText("Mei");
        root.findViewById(R.id.generateReport).performClick();
        idle();

        assertEquals(View.VISIBLE, root.findViewById(R.id.report_layout).getVisibility());
        assertEquals("Mei", ((TextView) root.findViewById(R.id.name)).getText().toString());
        // Shows a shortened, grouped form of the ANDROID_ID that start() set.
        assertEquals("0123-4567", ((TextView) root.findViewById(R.id.device_id)).getText().toString());
        assertEquals("Book 1, Lesson 1", ((TextView) root.findViewById(R.id.bookNum_lessonNum)).getText().toString());
        assertEquals("5", ((TextView) root.findViewById(R.id.listen_times_value)).getText().toString());
        // The score is shown out of 30, the size of each lesson's test.
        assertEquals("20/30", ((TextView) root.findViewById(R.id.best_score_value)).getText().toString());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The record began during this run, so both ends of the range are today.
        assertEquals(today + " to " + today, ((TextView) root.findViewById(R.id.from_date_to_date)).getText().toString());

        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();   // as a device has it
        root.findViewById(R.id.email_to_button).performClick();
        // The report is saved as a PNG in the external Pictures folder, and a nonzero length shows
        // the picture was written.
        File png = new File(pictures, "HeBook1_Lesson1_Report.png");
        assertTrue(png.length() > 0);
        // The mail goes through a chooser wrapping ACTION_SEND, with the PNG's file uri as the
        // attached stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Mei: report of Book 1, Lesson 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Listened: 5"));
        assertEquals(Uri.parse("file://" + png.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
