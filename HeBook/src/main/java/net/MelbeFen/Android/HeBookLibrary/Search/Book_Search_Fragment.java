/*
 * Searches lesson characters and word groups by the first character typed and lists the matches in
 * a table where tapping a row plays its sound. onBookSearch chooses the lists: filtered by that
 * character through lcs, or lcs's full arrays when the input is empty. populateResultTable then
 * adds one row per item and uses each item's list position as the row id. Single characters are
 * numbered from 0 and word groups from OffSet4CiZuItem. The shared clickListener maps a row id
 * back into danZiObjArr or ciZuObjArr, so those fields must stay the lists the table was built
 * from.
 */
package net.MelbeFen.Android.HeBookLibrary.Search;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

public class Book_Search_Fragment extends BaseWithTimer_Fragment {

    public Book_Search_Fragment() {
    }

    public static Book_Search_Fragment create() {
        return new Book_Search_Fragment();
    }

    private TextView bookSearchPromptTextView = null;
    /**
     * Both lists are replaced on every search and read by clickListener on each row tap.
     */
    private ArrayList<ZiCiObject_Ext> danZiObjArr = null;
    private ArrayList<ZiCiObject_Ext> ciZuObjArr = null;
    private TableLayout tableLayout;
    // Row ids below this value index single characters; ids from it on index word groups
    private int OffSet4CiZuItem = 223;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_book_search, container,
                false);
        changeBackgroundDrawable(rootView);

        Button bookSearchBtn = (Button) rootView.findViewById(R.id.bookSearchButton);
        bookSearchBtn.setOnClickListener(clickListener);

        Button emptyResultTableBtn = (Button) rootView.findViewById(R.id.emptyResultTableButton);
        emptyResultTableBtn.setOnClickListener(clickListener);

        tableLayout = (TableLayout) rootView.findViewById(R.id.searchResultTableLayout);

        bookSearchPromptTextView = (TextView) rootView.findViewById(R.id.book_search_prompt);

        googleAnalyticsSendHit("Lesson_" + lcs.lessonNum + "Search");

        return rootView;
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            // Row-id ranges are checked before the button ids. Ids up to OffSet4CiZuItem + 199 are
            // treated as rows, e.g. id 225 plays ciZuObjArr item 2.
            if (viewId < OffSet4CiZuItem) {
                playSound4ZiCiObject(danZiObjArr.get(viewId));
            } else if (viewId < (OffSet4CiZuItem + 200)) {
                playSound4ZiCiObject(ciZuObjArr.get(viewId - OffSet4CiZuItem));
            } else if (viewId == R.id.bookSearchButton) {
                onBookSearch();
            } else if (viewId == R.id.emptyResultTableButton) {
                onEmptyResultTable();
            }
        }
    };

    private void onEmptyResultTable()  {

        EditText editText = (EditText) rootView.findViewById(R.id.searchWordEditText);

        editText.setText("");

        // Clearing drops all rows but leaves both lists as they were; nothing reads them until the
        // next search rebuilds the table.
        tableLayout.removeAllViews();

        bookSearchPromptTextView.setVisibility(View.VISIBLE);
    }

    private void onBookSearch()  {

        // Old rows are removed first so results never pile up across searches.
        tableLayout.removeAllViews();

        bookSearchPromptTextView.setVisibility(View.GONE);

        EditText editText = (EditText) rootView.findViewById(R.id.searchWordEditText);

        String ziCiStr = editText.getText().toString();

        if (ziCiStr.length() >= 1 )
        {
            // Only the first character is used, so input "abc" searches for "a".
            ziCiStr = ziCiStr.substring(0, 1);
            danZiObjArr = lcs.provideDanZiObjectArray4Search(ziCiStr);
            ciZuObjArr = lcs.provideCiZuObjectArray4Search(ziCiStr);
        } else {
            danZiObjArr = lcs.danZiObjArray;
            ciZuObjArr = lcs.ciZuObjArray;
        }

        if(danZiObjArr != null)
        {
            // Single characters start at id 0 and word groups at OffSet4CiZuItem, which keeps the
            // two id ranges separate for clickListener.
            populateResultTable(danZiObjArr, 0);
        }

        if(ciZuObjArr != null)
        {
            populateResultTable(ciZuObjArr, OffSet4CiZuItem);
        }

        // The keyboard is hidden after searching so the results are not covered, but only when the
        // activity reports a focused view.
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void populateResultTable(ArrayList<ZiCiObject_Ext> ziCiObjArr, int offSet) {

        Context cxt = getActivity();
        int counter = 0;

        for(ZiCiObject_Ext ziCiObj : ziCiObjArr )
        {
            TableRow row = new TableRow(cxt);
            // The shading alternates on counter + offSet. With offset 0, rows 1, 3, 5… get the
            // colour; with the odd offset 223, word-group rows 0, 2, 4… get it instead.
            if((counter + offSet ) % 2 == 1)
            {
                row.setBackgroundColor(0xFFFFFF00);
            }
            // The row id is the item's index plus offset, which is what clickListener turns back
            // into a list position.
            row.setId(counter + offSet);
            row.setOnClickListener(clickListener);

            TextView lessonNum = new TextView(cxt);
            lessonNum.setText(""+ziCiObj.lessonNum);
            lessonNum.setTextColor(0xFFFF0000);
            // getDimension returns pixels, and dividing by density gives the value setTextSize
            // expects in sp units, e.g. 36 px at density 2.0 gives 18.
            lessonNum.setTextSize(getResources().getDimension(R.dimen.fontSize_normal) / getResources().getDisplayMetrics().density);
            lessonNum.setPadding(2, 0, 1, 1);

            TextView ziCi = new TextView(cxt);
            ziCi.setText(ziCiObj.ziCi);
            ziCi.setTextColor(0xFF0000FF);
            ziCi.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            ziCi.setPadding(1, 0, 1, 0);
            ziCi.setTextSize(getResources().getDimension(R.dimen.fontSize_normal) / getResources().getDisplayMetrics().density);

            TextView code = new TextView(cxt);
            // The four ma fields are joined with single spaces into one column.
            code.setText(ziCiObj.ma1 + " " + ziCiObj.ma2+ " " + ziCiObj.ma3+ " " + ziCiObj.ma4);
            code.setTextColor(0xFF888888);
            code.setPadding(2, 0, 2, 0);
            code.setTextSize(getResources().getDimension(R.dimen.fontSize_small) / getResources().getDisplayMetrics().density);

            TextView english = new TextView(cxt);
            english.setText(ziCiObj.english);
            english.setTextColor(0xFF0000FF);
            english.setPadding(1, 0, 1, 1);
            english.setTextSize(getResources().getDimension(R.dimen.fontSize_small) / getResources().getDisplayMetrics().density);

            row.addView(lessonNum);
            row.addView(ziCi);
            row.addView(code);
            row.addView(english);

            tableLayout.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            counter++;
        }
    }

}
