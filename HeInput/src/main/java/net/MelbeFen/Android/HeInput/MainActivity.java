/*
 * Builds the input-method app's main screen: a toolbar, a navigation drawer, and a drawer section
 * with three items created at runtime. Drawer picks and action-bar picks lead to the same three
 * places: a user-guide web page taken from a string resource, the app-link activity, and a
 * community web page. Drawer items carry fixed ids 101 to 103, which populateBookMenu assigns and
 * menuItemSelected matches, so the two must change together. The activity also serves as the
 * activation fragment's host listener and reports its package name to it.
 */
package net.MelbeFen.Android.HeInput;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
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

import net.MelbeFen.Android.HeBookLibrary.Assistant.HeAppLink_Activity;
import net.MelbeFen.Android.HeInputLibrary.HeInput_Activation_Fragment;

public class MainActivity extends AppCompatActivity
      implements NavigationView.OnNavigationItemSelectedListener,
      HeInput_Activation_Fragment.OnFragmentInteractionListener{

   /**
    * Kept as a field so populateBookMenu, which runs after this is assigned in onCreate, can reach
    * the drawer's menu.
    */
   private NavigationView navigationView = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
              this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
      drawer.setDrawerListener(toggle);
      // Matches the toolbar's drawer icon to the drawer's current open or closed state.
      toggle.syncState();

      navigationView = (NavigationView) findViewById(R.id.nav_view);
      navigationView.setNavigationItemSelectedListener(this);
      populateBookMenu();
   }

   @Override
   public void onBackPressed() {
      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      // Back closes an open drawer first and only leaves the screen when the drawer is already
      // shut.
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
      // Returning true lets the inflated menu show.
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle action bar item clicks here.
      boolean bRet = true;
      // Ids not matched below go to the superclass, and its result is returned.
      int id = item.getItemId();

      if (id == R.id.action_userGuide) {
         String urlString =this.getResources().getString(R.string.guide_concise);
         // ACTION_VIEW hands the URL to whichever app handles it. startActivity throws
         // ActivityNotFoundException if no app does.
         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
         startActivity(browserIntent);
      } else if (id == R.id.action_appLink ) {
         Intent intent = new Intent(this, HeAppLink_Activity.class);
         startActivity(intent);
      } else if (id == R.id.action_community) {
         Intent browserIntent = new Intent(Intent.ACTION_VIEW,
               Uri.parse("http://www.user-community.example/community/users.htm"));
         startActivity(browserIntent);
      } else {
         bRet = super.onOptionsItemSelected(item);
      }
      return bRet;
   }

   @SuppressWarnings("StatementWithEmptyBody")
   @Override
   public boolean onNavigationItemSelected(MenuItem item) {
      // Handle navigation view item clicks here.
      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      // The drawer is closed before the chosen action starts.
      drawer.closeDrawer(GravityCompat.START);

      // The menu item id is passed on to menuItemSelected; only 101–103 lead anywhere.
      int itemNum = item.getItemId();
      menuItemSelected( itemNum);

      return true;
   }

   /**
    * Required by the fragment's listener interface, and has no effect here.
    */
   public void onFragmentInteraction(Uri uri) {
   }

   @Override
   public String getHostApplicationName( ) {
      // The package name serves as the host application name that the activation fragment asks
      // for.
      return this.getPackageName();
   }

   private void menuItemSelected( int itemIndex){
      // Logs every id it receives, including ones that match no branch.
      Log.d("MainMenu", "leson index: " + itemIndex);

      if(itemIndex == 101) {                 // click the menu: user guide
         String urlString = this.getResources().getString( R.string.guide_concise);
         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
         startActivity(browserIntent);
      }
      //发送“推荐”信息
      else if(itemIndex  == 102){	//if click the menu: welcome to share/review APPs
         Intent intent = new Intent(this, HeAppLink_Activity.class);
         startActivity(intent);
      }else if(itemIndex  == 103){	//点击“加入社区”
         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.user-community.example/community/users.htm"));
         startActivity(browserIntent);
      }
   }

   /**
    * Adds a header submenu with a large red title, then three blue items whose ids 101, 102 and
    * 103 feed menuItemSelected.
    */
   private void populateBookMenu( ) {
      Menu bookMenu = navigationView.getMenu();
      Resources res = this.getResources();
      String resourceStr;

      resourceStr = res.getString( R.string.general_menu);
      SpannableString spannableStr = new SpannableString(resourceStr);
      // Both spans cover the whole string, with flags 0.
      spannableStr.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableStr.length(), 0);
      spannableStr.setSpan(new RelativeSizeSpan(1.75F), 0, spannableStr.length(), 0);
      Menu sectionMenu = bookMenu.addSubMenu(spannableStr);

      resourceStr =  res.getString(R.string.title_activity_user_guide);
      SpannableString spannableStr1 = new SpannableString(resourceStr);
      spannableStr1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr1.length(), 0);
      spannableStr1.setSpan(new RelativeSizeSpan(1.5F), 0, spannableStr1.length(), 0);
      // The arguments are group 0, item id 101 and order 0. The id is what menuItemSelected
      // matches on.
      sectionMenu.add(0, 101, 0,   spannableStr1);

      resourceStr =  res.getString(R.string.title_activity_he_app_link);
      SpannableString spannableStr2 = new SpannableString(resourceStr);
      spannableStr2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr2.length(), 0);
      spannableStr2.setSpan(new RelativeSizeSpan(1.5F), 0, spannableStr2.length(), 0);
      sectionMenu.add(0, 102, 1,   spannableStr2);

      resourceStr =  res.getString(R.string.title_join_weChat);
      SpannableString spannableStr3 = new SpannableString(resourceStr);
      spannableStr3.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableStr3.length(), 0);
      spannableStr3.setSpan(new RelativeSizeSpan(1.5F), 0, spannableStr3.length(), 0);
      sectionMenu.add(0, 103, 1,  spannableStr3);
   }
}
