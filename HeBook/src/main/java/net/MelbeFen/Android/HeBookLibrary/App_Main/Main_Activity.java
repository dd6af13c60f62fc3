/*
 * Hosts the lesson screens: a navigation drawer listing three general links and 25 lessons, and a
 * ViewPager whose nine pages come from the static fragmentList in the order of
 * Base_Fragment.TrainingProgram. onCreate reads the book number from manifest meta-data and the
 * last lesson from this activity's preferences, loads that lesson into LessonContentSingleton,
 * builds the drawer and the pages, and wires the pager. Page changes tell the old page it was
 * deselected and the new one it was selected, while currentPagerIndex remembers which is current.
 * Choosing another lesson saves its number, updates the lesson record, reloads the shared content
 * and refreshes the page on screen.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.Base_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Assistant.HeAppLink_Activity;
import net.MelbeFen.Android.HeBookLibrary.Assistant.HeApp_Link_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Assistant.UserGuide_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Practice.Typing_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Practice.WordGame_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Prize.Image_ViewPager_Fragment;
import net.MelbeFen.Android.HeBookLibrary.R;
import net.MelbeFen.Android.HeBookLibrary.Report.Report_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Search.Book_Search_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyMain_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyMorePhrase_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyWriting_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Testing.Testing_Fragment;

public class Main_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        HeApp_Link_Fragment.OnFragmentInteractionListener,
        Base_Fragment.OnFragmentInteractionListener
{
    private DrawerLayout drawer;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView = null;

    private ViewPager mViewPager;
    /**
     * Key for the intent extra that carries the user-guide .htm file name.
     */
    public static final String HTMLFILENAME = "net.MelbeFen.Android.HeBook1.HTMLFILENAME";


    /**
     * The page fragments are static, so they outlive a single activity instance; every onCreate
     * replaces each with a new one.
     */
    private static StudyMain_Fragment studyMain_fragment = null;
    private static StudyWriting_Fragment studyWriting_fragment = null;
    private static WordGame_Fragment wordGame_fragment = null;
    private static Typing_Fragment typing_fragment = null;
    private static Testing_Fragment testing_fragment = null;
    private static Report_Fragment report_fragment = null;
    private static Book_Search_Fragment bookSearch_fragment = null;
    private static StudyMorePhrase_Fragment studyMorePhrase_fragment = null;

    private static Image_ViewPager_Fragment prize_fragment = null;


    /**
     * Shared by the pager adapter, the page-change listener and menuItemSelected; each element's
     * index is its page position.
     */
    private  static ArrayList<BaseWithTimer_Fragment> fragmentList = new ArrayList<>();

    private ActionBarDrawerToggle mDrawerToggle;

    private int bookNumber = 0;
    private int lessonNumber = 0;
    private LessonContentSingleton lcs = null;

    /**
     * Index of the page treated as current; onPageSelected, setCurrentPager and menuItemSelected
     * keep it in step with the pager.
     */
    private int currentPagerIndex = 0;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    boolean mHasLesson6To10 = false;
    boolean mHasLesson11To15 = false;
    boolean mHasLesson16To25 = false;
    static final int RC_REQUEST = 231024;
    static final String SKU_Lesson_6To10 = "hebook1.lesson_6to10";
    static final String SKU_Lesson_11To15 = "hebook1.lesson_11to15";
    static final String SKU_Lesson_16To25 = "hebook1.lesson_16to25";

    // Persist the lesson record when leaving the activity
    @Override
    public void onPause()
    {
        super.onPause();
        lcs.updateLessonRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's drawer button to the drawer, and syncState makes the
        // button match the drawer's open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ApplicationInfo ai = null;
        try {
            // The book number comes from an application meta-data entry named hebook_number in the
            // manifest, whose value is parsed as an integer and so must be digits.
            ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bookNumber = Integer.parseInt(ai.metaData.get("hebook_number").toString());

        // The last chosen lesson, or 1 when none was saved; a stored value above 25, say 30, falls
        // back to lesson 1.
        lessonNumber = getLessonNumFromSharedData();

        if(lessonNumber>25)
        {
            lessonNumber = 1;
        }

        // lcs is set here because onPause, the drawer handlers and the title below all use it.
        lcs = LessonContentSingleton.getInstance();
        lcs.setupContext(this);

        populateBookMenu();

        // A fresh instance of each page is made on every onCreate; after a recreation the restore
        // loop below swaps in the ones the fragment manager kept.
        studyMain_fragment = StudyMain_Fragment.create();
        studyWriting_fragment = StudyWriting_Fragment.create();
        wordGame_fragment = WordGame_Fragment.create();
        typing_fragment  = Typing_Fragment.create();
        studyMorePhrase_fragment = StudyMorePhrase_Fragment.create();
        testing_fragment  = Testing_Fragment.create();
        bookSearch_fragment  = Book_Search_Fragment.create();
        report_fragment  = Report_Fragment.create();
        prize_fragment = Image_ViewPager_Fragment.newInstance("", "");

        // Loads the chosen lesson into the singleton before the pages are listed and the adapter
        // is attached.
        lcs.setLessonContent(bookNumber, lessonNumber);

        // Prepare Viewpager to display content
        generateFragmentList();
        // After a recreation the fragment manager brings back the pages that were shown; they
        // take the place of the new instances, so the calls below reach the fragments on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments())
            for (int i = 0; i < fragmentList.size(); i++)
                if (fragmentList.get(i).getClass() == restored.getClass())
                    fragmentList.set(i, (BaseWithTimer_Fragment) restored);

        // Create the adapter that will return a fragment for each training program
        LessonViewPagerAdapter mPagerAdapter = new LessonViewPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setAdapter(mPagerAdapter);

        // Counts one study session per activity creation; menuItemSelected adds one more for each
        // lesson switch.
        ++lcs.lrAtRuntime.studyTimes;

        String strFormat = getResources().getString(R.string.lesson_and_num);
        // Uses lcs.lessonNum, the same source menuItemSelected uses for its title, rather than the
        // local lessonNumber.
        String str = String.format(strFormat, lcs.lessonNum);
        setTitle(str);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Acts only on a real change: the old page is told first, then the new one, and
                // the index is updated last. Example: moving from 2 to 5 deselects page 2, selects
                // page 5 and stores 5.
                if(currentPagerIndex != position  )
                {
                    fragmentList.get(currentPagerIndex).onFragmentDeselected();
                    fragmentList.get(position).onFragmentSelected();
                    currentPagerIndex = position;
                }
            }
        });

    }


    /**
     * Populate the navigation drawer with the general items and the lessons of each section
     */
    private void populateBookMenu() {

        // The first sub-menu holds the general items with ids 101, 102 and 103, which
        // menuItemSelected treats as links; headers are red at 1.75 times size and items blue at
        // 1.5 times.
        Menu bookMenu = navigationView.getMenu();

        Resources res = getResources();

        String resourceStr = res.getString(R.string.general_menu);
        SpannableString spannableStr = new SpannableString(resourceStr);
        spannableStr.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStr.length(), 0);
        spannableStr.setSpan(new RelativeSizeSpan(1.75f), 0, spannableStr.length(), 0); // set size
        // add the navigation drawer item
        Menu sectionMenu = bookMenu.addSubMenu(spannableStr);


        resourceStr = res.getString(R.string.title_activity_user_guide);
        spannableStr = new SpannableString(resourceStr);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr.length(), 0);
        spannableStr.setSpan(new RelativeSizeSpan(1.5f), 0, spannableStr.length(), 0); // set size
        // add the navigation drawer item
        sectionMenu.add(0, 101, 0, spannableStr);

        resourceStr = res.getString(R.string.title_activity_he_app_link);
        spannableStr = new SpannableString(resourceStr);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr.length(), 0);
        spannableStr.setSpan(new RelativeSizeSpan(1.5f), 0, spannableStr.length(), 0); // set size
        // add the navigation drawer item
        sectionMenu.add(0, 102, 1, spannableStr);

        resourceStr = res.getString(R.string.title_join_weChat);
        spannableStr = new SpannableString(resourceStr);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr.length(), 0);
        spannableStr.setSpan(new RelativeSizeSpan(1.5f), 0, spannableStr.length(), 0); // set size
        // add the navigation drawer item
        sectionMenu.add(0, 103, 1, spannableStr);

                // A local reference to the same singleton hides the field here and is given the
                // context again before the word strings are loaded.
                LessonContentSingleton lcs = LessonContentSingleton.getInstance();
                lcs.setupContext(this);

        // load the lesson word strings of this book
        lcs.populateArray4LessonWordString(bookNumber);


        // section_name_array needs at least five entries and the word-string list at least 25, one
        // per lesson.
        String[] sectionName = res.getStringArray(R.array.section_name_array);

        int sectionNum;

        // Each of the five sections lists five lessons in group sectionNum, and the item id is the
        // lesson number that menuItemSelected receives. Example: section 2 runs lesson from 5 to
        // 9, adding ids 6 to 10, the first titled 6 followed by word string 5.
        for (sectionNum=1; sectionNum<=5; sectionNum++) {
            spannableStr = new SpannableString(sectionName[sectionNum -1]);
            spannableStr.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStr.length(), 0);
            spannableStr.setSpan(new RelativeSizeSpan(1.75f), 0, spannableStr.length(), 0); // set size
            // add the navigation drawer item
            sectionMenu = bookMenu.addSubMenu(spannableStr);
            for (int lesson =(sectionNum-1)*5; lesson <sectionNum*5; lesson++) {
                spannableStr = new SpannableString((lesson+1) + " " +lcs.array4LessonWordString.get(lesson));
                spannableStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr.length(), 0);
                spannableStr.setSpan(new RelativeSizeSpan(1.5f), 0, spannableStr.length(), 0); // set size
                sectionMenu.add(sectionNum, lesson+1, lesson, spannableStr);
            }
        }
    }

    private void setCurrentPager(int index)
    {
            // Moves the pager only when the index differs; setCurrentItem notifies the page-change
            // listener, which handles the deselected and selected calls.
            if (currentPagerIndex != index) {
                mViewPager.setCurrentItem(index);
                currentPagerIndex = index;
            }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a back press with the drawer closed reaches the
        // default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean bItemFound = true;

        // Toolbar actions map to pager positions 0 to 7 in fragmentList order; the prize page at 8
        // has no action here.
        int id = item.getItemId();

        if (id == R.id.action_study) {
            setCurrentPager(0);
        }
        else if (id == R.id.action_writing) {
            setCurrentPager(1);
        }
        else if (id == R.id.action_wordGame) {
            setCurrentPager(2);
        }else if (id == R.id.action_typing) {
            setCurrentPager(3);
        } else if (id == R.id.action_testing) {
            setCurrentPager(4);
        } else if (id == R.id.action_report) {
            setCurrentPager(5);
        } else if (id == R.id.action_search) {
            setCurrentPager(6);
        }  else if(id == R.id.action_more_phrase) {
            setCurrentPager(7);
        }
        else if (id == R.id.menu_userguide) {
            LessonContentSingleton lcs = LessonContentSingleton.getInstance();

            // Book 1 opens the in-app guide with a per-lesson page name, e.g. HeBook1_Lesson3.htm
            // for lesson 3; other books open the guide_concise address from resources in a
            // browser.
            if(lcs.bookNum ==1) {

                Intent intent = new Intent(this, UserGuide_Activity.class);

                intent.putExtra(Main_Activity.HTMLFILENAME, "HeBook" + lcs.bookNum + "_Lesson" + lcs.lessonNum + ".htm");
                startActivity(intent);
            }
            else
                {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.guide_concise)));
                startActivity(browserIntent);
            }
        }
        else if (id == R.id.menu_links)
        {
            Intent intent = new Intent(this, HeAppLink_Activity.class);
            startActivity(intent);
        }
        else
        {
            // Unknown items go to the default handling, whose answer is returned.
            bItemFound = super.onOptionsItemSelected(item);
        }

        return bItemFound;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int itemNum = item.getItemId();

        // The item id is passed on unchanged; the drawer then closes and true is returned whatever
        // menuItemSelected did.
        menuItemSelected(itemNum);

        drawer.closeDrawer(GravityCompat.START);

        return true;

    }


    private void menuItemSelected(int itemIndex)
    {
        Log.d("LessonDebug","leson index: " + itemIndex);

        // Ids 101 to 103 start another screen and return before any lesson state changes.
        if(itemIndex == 101)
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.guide_concise)));
            startActivity(browserIntent);
            return;
        }
        else if(itemIndex == 102)
        {
            Intent intent = new Intent(this, HeAppLink_Activity.class);
            startActivity(intent);
            return;
        }
        else if(itemIndex == 103)
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://community.example/user_group.htm"));
            startActivity(browserIntent);
            return;
        }
        else
        {
            // Choosing the lesson already shown does nothing, not even a save.
            if (itemIndex == lcs.lessonNum) {
                // no need switching Lesson
                return;
            }
        }

        // Only ids 1 to 25, the lesson ids the drawer creates, are written to preferences.
        if (itemIndex >= 1 && itemIndex <= 25) {
            saveLessonNum2SharedData(itemIndex);
        }

        // The outgoing lesson's record is updated before setLessonContent replaces the content;
        // then the study count for the new lesson is raised.
        lcs.updateLessonRecord();
        lcs.setLessonContent(bookNumber, itemIndex);

        ++ lcs.lrAtRuntime.studyTimes;

        String strFormat = getResources().getString(R.string.lesson_and_num);
        String str = String.format(strFormat, lcs.lessonNum);
        setTitle(str);

            // Reads the position straight from the pager, so the refresh below targets the page on
            // screen.
            currentPagerIndex = mViewPager.getCurrentItem();

            // On the testing page setQuestionTable runs first, and onFragmentSelected then runs as
            // well through the else branch.
            if(  currentPagerIndex == Base_Fragment.TrainingProgram.TESTING.ordinal())
            {
                ((Testing_Fragment)fragmentList.get(currentPagerIndex)).setQuestionTable();
            }


            // Leaving the prize page goes back to the study page
            if( currentPagerIndex == Base_Fragment.TrainingProgram.PRIZE.ordinal())
            {
                setCurrentPager(0);
            }
            else {
                // Other pages get onFragmentSelected again, as on a page change, with the new
                // lesson already loaded.
                fragmentList.get(currentPagerIndex).onFragmentSelected();
            }
    }

    // order matches the ordinals of Base_Fragment.TrainingProgram
    private void generateFragmentList()
    {
        // The list is static and survives from one activity instance to the next, so it is cleared
        // before refilling; without this each onCreate would append nine more.
        fragmentList.clear();
        fragmentList.add(studyMain_fragment);
        fragmentList.add(studyWriting_fragment);
        fragmentList.add(wordGame_fragment);
        fragmentList.add(typing_fragment);
        fragmentList.add(testing_fragment); // TESTING
        fragmentList.add(report_fragment);
        fragmentList.add(bookSearch_fragment);
        fragmentList.add(studyMorePhrase_fragment);
        fragmentList.add(prize_fragment);  // PRIZE
    }


    void saveLessonNum2SharedData(int num)
    {
        // getPreferences gives this activity's own private preferences file; commit writes
        // synchronously, under the LessonNum key that getLessonNumFromSharedData reads.
        SharedPreferences spCurrentState = getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor spe = spCurrentState.edit();
        spe.putInt("LessonNum", num);
        spe.commit();
    }

    int getLessonNumFromSharedData()
    {
        SharedPreferences spCurrentState = getPreferences(Context.MODE_PRIVATE);
        // 1 when nothing has been saved yet.
        return spCurrentState.getInt("LessonNum", 1);
    }

    @Override
    public String getHostApplicationName() {
        // Answers the fragments' interface with this app's package name.
        return getPackageName();
    }

    // LessonPagerAdapter
    private class LessonViewPagerAdapter extends FragmentStatePagerAdapter
    {
        public LessonViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Hands back the existing instance from fragmentList instead of creating one; getCount
            // follows the list size, nine after generateFragmentList.
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }
    }
}
