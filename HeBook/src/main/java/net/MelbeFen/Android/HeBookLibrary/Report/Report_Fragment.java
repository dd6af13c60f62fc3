/*
 * Builds a study report for the current book and lesson, shows it on screen, and shares it as a
 * PNG image plus a text email. The report panel and save-button area stay hidden until the
 * generate button runs generateLessonReport. That method fills the report views from the lesson
 * record in LessonContentSingleton, the typed name and a shortened device id, then reveals them.
 * The email button captures the report layout as a bitmap and saveBitmap writes it under external
 * storage's Pictures folder. Only after the write succeeds does sendMail open a send chooser with
 * the image attached and the same figures as plain text.
 */
package net.MelbeFen.Android.HeBookLibrary.Report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.R;

public class Report_Fragment extends BaseWithTimer_Fragment {

	public Report_Fragment() {
	}

	public static Report_Fragment create() {
		return new Report_Fragment();
	}

    private LinearLayout reportLayout = null;
    private LinearLayout saveButtonLayout = null;

    private EditText yourNameEditText = null;
    private TextView nameTextView = null;
    private TextView deviceIdTextView = null;
    /**
     * Stays empty until generateLessonReport sets it, and sendMail reads this field. The email
     * body therefore shows an empty id if no report was generated in this fragment or the id was
     * shorter than eight characters.
     */
    private String deviceId = "";

    private TextView reportTitleTextView = null;
    private TextView bookNumLessonNumTextView = null;
    private TextView fromDateToDateTextView = null;

    private TextView totalTimeTextView = null;
    private TextView studyTimesTextView = null;
    private TextView listenTimesTextView = null;
    private TextView strikeTimesTextView = null;
    private TextView typeWordsTextView = null;
    private TextView proficiencyTextView = null;
    private TextView  achievedAtTextView = null;
    private TextView bestScoreTextView = null;
    private TextView testAtTextView = null;
    private TextView dateTimeTextView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment hands the returned view back for the
        // container to attach.
        rootView = inflater.inflate(R.layout.fragment_lesson_report, container,
                false);
        changeBackgroundDrawable(rootView);

        // Must run after rootView is assigned, since every lookup in findAndConnectView goes
        // through it.
        findAndConnectView();
        // The hit name joins the lesson number into the text, e.g. lesson 5 gives
        // "Lesson_5Report".
        googleAnalyticsSendHit("Lesson_" + lcs.lessonNum + "Report");

        return rootView;
    }

    @Override
    protected void findAndConnectView() {
        // The base class does its own view wiring first, before this class looks up the report
        // views.
        super.findAndConnectView();

        Button checkResultBtn = (Button) rootView.findViewById(R.id.generateReport);
        checkResultBtn.setOnClickListener(clickListener);

        Button emailToBtn = (Button) rootView.findViewById(R.id.email_to_button);
        emailToBtn.setOnClickListener(clickListener);

        reportLayout = (LinearLayout) rootView.findViewById(R.id.report_layout);
        // Hidden at start so an unfilled report template is never shown; generateLessonReport is
        // the only place that makes both layouts visible.
        reportLayout.setVisibility(View.INVISIBLE);

        saveButtonLayout = (LinearLayout) rootView.findViewById(R.id.save_button_layout);
        saveButtonLayout.setVisibility(View.INVISIBLE);

        bookNumLessonNumTextView = (TextView) rootView.findViewById(R.id.bookNum_lessonNum);

        reportTitleTextView = (TextView) rootView.findViewById(R.id.report_title);
        fromDateToDateTextView = (TextView) rootView.findViewById(R.id.from_date_to_date);
        studyTimesTextView = (TextView) rootView.findViewById(R.id.study_times_value);

        totalTimeTextView = (TextView) rootView.findViewById(R.id.timeValue);
        listenTimesTextView = (TextView) rootView.findViewById(R.id.listen_times_value);
        strikeTimesTextView = (TextView) rootView.findViewById(R.id.strike_times_value);
        typeWordsTextView = (TextView) rootView.findViewById(R.id.type_words_value);
        proficiencyTextView = (TextView) rootView.findViewById(R.id.proficiency_achieved);
        achievedAtTextView = (TextView) rootView.findViewById(R.id.proficiency_achieved_at);
        bestScoreTextView = (TextView) rootView.findViewById(R.id.best_score_value);
        testAtTextView = (TextView) rootView.findViewById(R.id.test_at);
        dateTimeTextView = (TextView) rootView.findViewById(R.id.date_time);

        yourNameEditText = (EditText) rootView.findViewById(R.id.name_edit_text);
        nameTextView = (TextView) rootView.findViewById(R.id.name);
        deviceIdTextView = (TextView) rootView.findViewById(R.id.device_id);
    }

    @Override
    public void onFragmentDeselected() {
        super.onFragmentDeselected();

        // Leaving the page hides the soft keyboard, since the name field may still hold focus.
        // This only happens when the activity reports a focused view, whose window token the hide
        // call needs.
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
    }

    /**
     * One listener serves both buttons and chooses the action from the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int vid = v.getId();

            if (vid == R.id.generateReport){
                generateLessonReport();
            } else if (vid == R.id.email_to_button) {
                emailReportToTeacher();
            }
        }
    };

    private void generateLessonReport() {

        // The name is copied into a view inside reportLayout so it becomes part of the bitmap
        // captured for the email.
        String name = yourNameEditText.getText().toString();
        nameTextView.setText(name);

        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Keeps the first eight characters of ANDROID_ID as two groups of four, e.g.
        // "1a2b3c4d5e6f" becomes "1a2b-3c4d". A shorter id leaves deviceId and its view unchanged.
        if (android_id.length() >= 8) {
            deviceId = android_id.substring(0, 4) + "-" + android_id.substring(4, 8);
            deviceIdTextView.setText(deviceId);
        }

        // This local instance shadows the inherited lcs, and all report values below are read from
        // it.
        LessonContentSingleton lcs = LessonContentSingleton.getInstance();

        String strFormat = getResources().getString(R.string.book_num_lesson_num);
        String str = String.format(strFormat, lcs.bookNum, lcs.lessonNum);
        bookNumLessonNumTextView.setText(str);

        str = getResources().getString(R.string.report_title);
        reportTitleTextView.setText(str);
        // Only the first ten characters of each stored timestamp are shown, with the to_label text
        // between start and last update.
        fromDateToDateTextView.setText(lcs.lrAtRuntime.timeCreateAt.substring(0, 10) + getResources().getString(R.string.to_label) + lcs.lrAtRuntime.timeLastUpdate.substring(0, 10));

        // getTimeString formats the total seconds, and the same call feeds the email body, so
        // screen and mail match.
        totalTimeTextView.setText(getTimeString(lcs.lrAtRuntime.totalTimeInSecond));
        studyTimesTextView.setText("" + lcs.lrAtRuntime.studyTimes);
        listenTimesTextView.setText("" + lcs.lrAtRuntime.listenTimes);
        strikeTimesTextView.setText("" + lcs.lrAtRuntime.strikeTimes);
        typeWordsTextView.setText("" + lcs.lrAtRuntime.typeWords);

        proficiencyTextView.setText("" + lcs.lrAtRuntime.proficiency);
        achievedAtTextView.setText(lcs.lrAtRuntime.timeAchievedAt.substring(0, 10));

        // The best score is shown as a fraction of a fixed 30, while the email body carries the
        // bare number.
        bestScoreTextView.setText(lcs.lrAtRuntime.bestScore + "/30");
        testAtTextView.setText(lcs.lrAtRuntime.timeTestAt.substring(0, 10));

        // Stamps the moment the report was generated, not any value from the lesson record.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTimeTextView.setText(mSimpleDateFormat.format(new Date()));

        reportLayout.setVisibility(View.VISIBLE);
        saveButtonLayout.setVisibility(View.VISIBLE);

    }

    private void emailReportToTeacher() {
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the layout as last
        // drawn. The image therefore reflects the most recent generateLessonReport call.
        reportLayout.setDrawingCacheEnabled(true);
        Bitmap myBitmap = reportLayout.getDrawingCache();

        saveBitmap(myBitmap);
    }

    public void saveBitmap(Bitmap bitmap) {
        LessonContentSingleton lcs = LessonContentSingleton.getInstance();
        // For book 2, lesson 5 this is "HeBook2_Lesson5_Report.png". Each new capture of the same
        // lesson replaces the earlier file.
        String imageName = "HeBook" + lcs.bookNum + "_Lesson" + lcs.lessonNum + "_Report.png";
        String filePath =  Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + imageName;
        File imagePath = new File(filePath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // Reached only after the file is written and closed. On either exception the stack
            // trace is printed and no email chooser opens.
            sendMail(filePath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendMail(String path) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // 设置邮件默认地址
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { });

        String emailSubjectFormat = getResources().getString(R.string.email_subject);
        // The arguments go in as name, book number, lesson number, and that order must match the
        // placeholders in the email_subject resource.
        String emailSubjectStr = String.format(emailSubjectFormat, yourNameEditText.getText().toString(), lcs.bookNum, lcs.lessonNum);

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubjectStr);

        String strFormat = getResources().getString(R.string.book_num_lesson_num);
        String str = String.format(strFormat, lcs.bookNum, lcs.lessonNum);

        // The body repeats the report figures as plain text, one "label value" pair per line. The
        // values are read again from the lesson record rather than taken from the on-screen views,
        // and only the name and deviceId come from this fragment.
        String body = getResources().getString(R.string.report_title) + "\n" + str + "\n" + getResources().getString(R.string.full_name) + " " + yourNameEditText.getText().toString()
                + "\n" + getResources().getString(R.string.device_id_label) + " " + deviceId
                +"\n" + lcs.lrAtRuntime.timeCreateAt.substring(0, 10) + " " + getResources().getString(R.string.to_label)
                + " " + lcs.lrAtRuntime.timeLastUpdate.substring(0, 10)
                + "\n" + getResources().getString(R.string.study_times_label)  + " " + lcs.lrAtRuntime.studyTimes
                + "\n" + getResources().getString(R.string.total_time_label) + " " + getTimeString(lcs.lrAtRuntime.totalTimeInSecond)
                + "\n" + getResources().getString(R.string.listen_number_label) + " " + lcs.lrAtRuntime.listenTimes
                + "\n" + getResources().getString(R.string.strike_number_label) + " " + lcs.lrAtRuntime.strikeTimes
                + "\n" + getResources().getString(R.string.type_words_label) + " " + lcs.lrAtRuntime.typeWords
                + "\n" + getResources().getString(R.string.label_proficiency) + " " +  lcs.lrAtRuntime.proficiency
                + "\n" + getResources().getString(R.string.label_achieved_at) + " " + lcs.lrAtRuntime.timeAchievedAt.substring(0, 10)
                + "\n" + getResources().getString(R.string.best_score_label) + " " + lcs.lrAtRuntime.bestScore
                + "\n" + getResources().getString(R.string.label_test_at) + " " + lcs.lrAtRuntime.timeTestAt.substring(0, 10);

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // The image/png type limits the chooser to apps that accept an image, which matches the
        // stream attached below.
        emailIntent.setType("image/png");

        // A file URI is built from the absolute path that saveBitmap wrote.
        Uri myUri = Uri.parse("file://" + path) ;
        emailIntent.putExtra(Intent.EXTRA_STREAM, myUri) ;

        // createChooser shows an app picker titled with the sender_activity_title string each
        // time.
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sender_activity_title)));
    }
}
