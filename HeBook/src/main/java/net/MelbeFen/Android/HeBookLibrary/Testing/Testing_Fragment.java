/*
 * Runs a vocabulary test screen with one table row per entry in lcs.testItemArray. Each row holds
 * a red number, an input field and a result mark, and its views get ids derived from the item
 * index: 100+i for the input, 200+i for the mark and 400+i for the row. The touch, focus and
 * display code use these ids to find both the views and the matching item. Text is saved into the
 * item when its field loses focus, the check button grades it, and displayQuestionTable then
 * recolours finished rows and recomputes the counts, percentage and best score.
 */
package net.MelbeFen.Android.HeBookLibrary.Testing;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.HeEditText4HandleKeyboard;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * 单元/课文生词检测的具体交互界面和操作.
 *
 */
public class Testing_Fragment extends BaseWithTimer_Fragment {

    // private variables
	private EditText currFocusTextView = null;
    /**
     * Shown while no input field is being edited: gaining focus hides it, and closing the keyboard
     * shows it again.
     */
    private LinearLayout checkResultLayout = null;
	private TableLayout  questionTable = null;
	
    private TextView numOfQuestionView ;		//所选生词总数输出
	private TextView numOfAnswerView;    		//已完成检测的生词数
	private TextView numOfWrongView;     		//检测结果错误的生词数
	private TextView numOfCorrectView;   	//检测结果正确的生词数
	private TextView resultPercentageView;    //检测结果正确率（percentage）
	private TextView testedTimeView;
	private TextView bestScoreView;

	// “检测结果”按钮：先判定已输入的答案，再刷新问题表格
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.checkResult) {
                // Grading must come first, because displayQuestionTable only marks items whose
                // bDone is already set. In the reverse order, newly typed answers would stay
                // unmarked until the next refresh.
                checkTestResult();
                displayQuestionTable();
            }
        }
    };
    
    public static Testing_Fragment create( ) {
    	return new Testing_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create, or inflate the  Fragment's UI, and return it.
        rootView = inflater.inflate(R.layout.fragment_lesson_testing, container, false);
        changeBackgroundDrawable(rootView);

        //init control resources
        numOfQuestionView =  (TextView) rootView.findViewById(R.id.result_question_number);
        numOfAnswerView = (TextView) rootView.findViewById(R.id.result_answer_number);
        numOfWrongView = (TextView) rootView.findViewById(R.id.result_wrong_number);
        numOfCorrectView = (TextView) rootView.findViewById(R.id.result_correct_number);
        resultPercentageView = (TextView) rootView.findViewById(R.id.result_percentage);

        //init control resources
        Button checkResultBtn = (Button) rootView.findViewById(R.id.checkResult);
        checkResultBtn.setOnClickListener(clickListener);

        //bestScore 的 resource init
        bestScoreView = (TextView) rootView.findViewById(R.id.best_score_value);

        //“问题表格”控件的resource
        questionTable = (TableLayout) rootView.findViewById(R.id.TableLayout01);

        //用于“检测结果TextView”控件的resource
        checkResultLayout = (LinearLayout) rootView.findViewById(R.id.checkResultLayout);

		//初始化部分公用的view，见BaseWithTimer_Fragment的 findAndConnectView() 函数实现
		findAndConnectView();

		//按生词表产生问题表格
		setQuestionTable();
		//刷新问题表格和统计结果
		onFragmentSelected();
		// The hit name is built from the lesson number, so lesson 3 sends "Lesson_3Test".
		googleAnalyticsSendHit("Lesson_"+lcs.lessonNum+"Test");
        return rootView;

	}

	/**
	 * Adds the timer label and the total question count to the base wiring. numOfQuestionView must
	 * already be assigned, which onCreateView does before it calls this.
	 */
	protected  void findAndConnectView(){
		super.findAndConnectView();           //调用base类的init-views

		setTimingLabel();						//显示计时控件中的timing标签

		this.numOfQuestionView.setText(""+ lcs.testItemArray.size());
	}

	/**
	 * Hides the soft keyboard of the last focused input when the fragment is left. Nothing happens
	 * if no field has had focus yet.
	 */
	public void onFragmentDeselected(){
		super.onFragmentDeselected();
		if(currFocusTextView!=null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow(currFocusTextView.getWindowToken(), 0);
		}
	}

	/**
	 * Each time the fragment is shown, marks and statistics are redrawn from the items' stored
	 * state.
	 */
	public void onFragmentSelected(){
		super.onFragmentSelected();

		displayQuestionTable();

	}
    //生成带有题目的“问题表格”控件的具体实现：设置固定项，并为所有项注册对应的事件处理函数
    public void setQuestionTable(){

		// Clearing first lets this run again without duplicating rows, which would also duplicate
		// the ids that the lookups rely on.
		questionTable.removeAllViews(); //清空原有的TableRow，重新生成

		Context cxt = getActivity();

        // Construct Table Rows according to Question Array

        for(int i=0;i<lcs.testItemArray.size();i++){
    		// A non-focusable EditText serves as the row number. The text size converts the
    		// large-font pixel dimension back to density-independent units, so 36px at density 2.0
    		// gives 18.
    		TextView numView = new EditText(cxt);
    		numView.setText(""+(i+1));
    		numView.setTextColor(Color.RED);
    		numView.setTextSize(getResources().getDimension(R.dimen.fontSize_large)/getResources().getDisplayMetrics().density);
    		numView.setFocusable(false);

            ZiCiObject_Ext testItem = lcs.testItemArray.get(i);

    		HeEditText4HandleKeyboard heEditView = new HeEditText4HandleKeyboard(cxt);
    		// Id 100+i ties this field to item i, and the handlers recover the item with
    		// lcs.testItemArray.get(viewId-100). For example, row 13 has id 112, which falls in
    		// the range that shows no hint.
    		heEditView.setId(i+100);
            if(i<10 || i>=20)				// [10, 20) 不显示提示
                heEditView.setHint(testItem.english);		//  英语提示

    		heEditView.setTextColor(Color.BLUE);
        	heEditView.setGravity(Gravity.CENTER);
    		heEditView.setTextSize(getResources().getDimension(R.dimen.fontSize_large)/getResources().getDisplayMetrics().density);
    		heEditView.setSingleLine();
            // When the keyboard closes, focus is pulled to the table so the field stops being
            // edited, and the check button area returns.
            heEditView.setOnHeEditTextListener(new HeEditText4HandleKeyboard.OnHeEditTextListener() {
                @Override
                public void keyboardHidden() {
                    questionTable.requestFocus();				//make it lose focus
                    checkResultLayout.setVisibility(View.VISIBLE);
                }
            });

    	    //Event handler of EditText's onTouch: Play the Sound and start the timer
    		//getId( ) 作为 touch & onFocusChange 各个View的项目的唯一标识
    		heEditView.setOnTouchListener(new View.OnTouchListener() {
	        	
		        public boolean onTouch(View v, MotionEvent event){
		        	
		           	int viewId = v.getId();
		          	
		           	// 可聚焦但尚未聚焦的项目不处理
		          	if(v.isFocusable()==true && v.isFocused()!=true)   
		           		return false;

		        	// Only ids 100 to 129 map to an item here. A touch on the already focused
		        	// field replays that item's sound and starts the countdown. Returning false
		        	// leaves the touch to the field's normal handling.
		        	if(viewId>=100 && viewId<130){
						playSound4ZiCiObject(lcs.testItemArray.get(viewId-100));
                        countDownTimerStart(); //开启计时器

                    }
	          	
		          	return false;

                } });
        	
        	// 为各个试验项目的EditView注册事件handler，用于处理聚焦（播放声音）和失去焦点（保存输入）时的动作
	        heEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    	
	        	@Override 
		        public void onFocusChange(View v, boolean hasFocus) {
	        		
		           	// Gaining focus plays the item's sound, hides the check area and records the
		           	// field. Losing focus writes the trimmed text into the item.
		           	if(hasFocus==true) {

                        int viewId = v.getId();
                        if(viewId>=100 && viewId<130){
                            playSound4ZiCiObject(lcs.testItemArray.get(viewId-100));
                        }

		           		checkResultLayout.setVisibility(View.GONE);						 //编辑时隐藏
		           		// Remembered so onFragmentDeselected can hide the keyboard for this
		           		// window.
		           		currFocusTextView=(EditText)v;									//current focused TextView
		           	}else { //失去焦点的时候set text 到ZiCiObject
		        		
		        		// Trimming turns whitespace-only input into an empty string, which
		        		// checkTestResult then skips.
		        		String typedText = ((EditText)v).getText().toString().trim();
		        		int viewId = v.getId();
		        		ZiCiObject_Ext ziCiObj = lcs.testItemArray.get(viewId-100);
		        		ziCiObj.typedZiCi = typedText;

		           	}
		        }
	        });
   
    		// The mark at id 200+i starts blank, and displayQuestionTable fills it once the item
    		// is done.
    		TextView result = new TextView(cxt);
    		result.setId(i+200);
    		result.setText(" ");
    		result.setTextColor(Color.RED);
    		result.setTextSize(getResources().getDimension(R.dimen.fontSize_large)/getResources().getDisplayMetrics().density);
    		result.setSingleLine();
			result.setFocusable(false);
        
    		//设置最小的宽度，以标准字号为宽度单位
      		result.setMinimumWidth((int)(getResources().getDimension(R.dimen.fontSize_large)/getResources().getDisplayMetrics().density));
        	
            //为题目TableRow：填充各个子题目控件
    		TableRow row = new TableRow(cxt);
    		// Row id 400+i lets displayQuestionTable grey out the whole row of a finished item.
    		row.setId(i + 400);

    		row.addView(numView);
    		row.addView(heEditView);
    		row.addView(result);

    		// 题目TableRow添加到题目表格TableLayout里
    		questionTable.addView(row);
    	}
    }

	/**
	 * Grades each item at most once. An item already marked done keeps its bResult even if its
	 * text is edited later, and empty entries stay ungraded. typedZiCi must be non-null for the
	 * length check.
	 */
	public void checkTestResult(){
		// 对于还没提交过答案但已经输入的各项测试，判定结果并标记为已完成
		for(int i = 0; i< lcs.testItemArray.size(); i++) {

			ZiCiObject_Ext testItem = lcs.testItemArray.get(i);
			if(!testItem.bDone && testItem.typedZiCi.length()>0) {	//没有做过，但是已经输入

				testItem.bResult = testItem.getTestResult();
				testItem.bDone = true;
			}
		}

	}

	/**
	 * The first pass styles finished rows and makes their fields read-only, so a graded answer
	 * can't be retyped. The second pass tallies the counts, the percentage and the best score.
	 */
	public void displayQuestionTable(){
		// 对于已完成的各项测试，显示结果标示和颜色，并更新统计结果
		int i;
		for(i = 0; i< lcs.testItemArray.size(); i++) {
			ZiCiObject_Ext testItem = lcs.testItemArray.get(i);
			// Views are found by the ids that setQuestionTable assigned, so the table must already
			// have been built.
			TextView resultView = (TextView) rootView.findViewById(i + 200);
			EditText editText 		 = (EditText) 	rootView.findViewById(i+100);
			TableRow row 			= (TableRow) rootView.findViewById(i + 400);

			// 对于做过的题目
			if (testItem.bDone ) {
				//显示颜色
				row .setBackgroundColor(Color.GRAY); 		//背景色为灰色,而不直接用 Color.DKGRAY;
				row .setFocusable(false); 			//Set it before editView.setFocusable(false)
				editText .setFocusable(false);
				editText .setSingleLine();
				if (testItem.bResult) { 						//正确结果
					testItem.bResult = true;
					resultView.setText("\u221a");
					resultView.setTextColor(Color.GREEN);
					editText.setTextColor(Color.GREEN);

				} else {											//错误结果
					testItem.bResult = false;
					resultView.setText("X");
					resultView.setTextColor(Color.RED);
					editText.setTextColor(Color.RED);
				}
			}
		}


		int numOfAnsweredItem =0;    					//已完成检测的生词数
		int numOfWrongItem =0;     							//检测结果错误的生词数
		int numOfCorrectItem =0;   							//检测结果正确的生词数

		// For example, 10 items with 4 done, of which 3 are right, give 4 answered, 3 correct and
		// 1 wrong.
		for( i =0;i<lcs.testItemArray.size();i++){
			ZiCiObject_Ext testItem = lcs.testItemArray.get(i);

			// 完成测试项目数量
			if(testItem.bDone )
				numOfAnsweredItem++;

			// 正确项目数量
			if(testItem.bResult )
				numOfCorrectItem++;

			// 错误项目数量
			if((testItem.bResult ==false) && testItem.bDone )
				numOfWrongItem++;
		}

		// 正确率 = 正确项目数量/(正确项目数量 + 错误项目数量)；尚无结果时为0
		float percentage = (numOfCorrectItem + numOfWrongItem) > 0
				? ( 1.0f*numOfCorrectItem ) / (numOfCorrectItem + numOfWrongItem)
				: 0f;

		numOfAnswerView.setText(""+ numOfAnsweredItem);
		numOfWrongView.setText(""+ numOfWrongItem);
		numOfCorrectView.setText(""+ numOfCorrectItem);
		// The value is a fraction, not a percent: 3 correct and 1 wrong give 0.75, shown as
		// "0.75". String.format uses the default locale, so the decimal separator may be a comma.
		resultPercentageView.setText(  String.format("%.2f",  percentage )  );   //2 decimal places

        // The best score only ever rises. Its view shows it each time, so a score stored for the
        // lesson shows before it is beaten.
        if(lcs.lrAtRuntime.bestScore <numOfCorrectItem ){
            // The best score counts correct items, not the percentage. A stored 5 against a
            // current 3 stays 5.
            lcs.lrAtRuntime.bestScore = numOfCorrectItem;
        }
        this.bestScoreView.setText("" + lcs.lrAtRuntime.bestScore);
	}

}
