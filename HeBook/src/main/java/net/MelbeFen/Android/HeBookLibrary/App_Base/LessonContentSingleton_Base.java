/*
 * Keeps one lesson's progress record in two copies: one matching what is stored in the local
 * database, and one that the running lesson edits. queryLessonRecord loads or creates the row and
 * makes the working copy. updateLessonRecord later writes back each counter that grew, so it must
 * follow queryLessonRecord. bookNum, lessonNum and the static lessonRecordDB must be set before
 * either call. The class also supplies prize image names and a helper that picks distinct random
 * indexes.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class LessonContentSingleton_Base{
	
	/**
	 * Static, so every instance shares one database object; it starts null and must be assigned
	 * before queryLessonRecord or updateLessonRecord runs, since both call it directly.
	 */
	protected static LessonRecord_LocalDatabase lessonRecordDB = null;
	/**
	 * Mirror of the stored row; updateLessonRecord compares against it to decide which columns
	 * need writing.
	 */
	protected LessonRecord_LocalDatabase.LessonRecord lrFromDB=null;
	/**
	 * Working copy that the running lesson changes; it is a separate object, so edits here leave
	 * lrFromDB untouched until a write succeeds.
	 */
	public LessonRecord_LocalDatabase.LessonRecord lrAtRuntime=null;
	
	public int bookNum, lessonNum;	
	protected Context context=null;
	public final String[] prizeImageArray       ={ "Traditional_01",
												   "Panda",
                                                   "TerracottaWarrior",
                                                   "GreatWall",
                                                   "TaiBei",
                                                   "Tibet",
                                                   "HongKong",
                                                   "Beijing",
                                                   "JinJin_Open_Arms",
                                                   "WuShu",
                                                   "WuShu_06",
                                                   "Mountain_Field",
                                                   "FuJian_Village",
                                                   "LongMenCave",
                                                   "Xia",
                                                   "Traditional_02",
                                                   "Traditional_03",
                                                   "Traditional_01",
                                                   "Ji",
                                                   "Niu",
                                                   "Lion",
                                                   "Dragon",
                                                   "Opara",
                                                   "ShuFa",
                                                   "MeiHua",
                                                   "Ma",
                                                   "Xia",
                                                   "WuShu"
                                                   };

    public  ArrayList<String> chineseSongNameList=new ArrayList<String>();

    public String device_id = null;
        
    /**
     * Return a arrayList which contains a sequence of random numbers from (0) to (range-1).
     * @param range, the range of random.
     * @param numOfRandomItem, how many do you want to get.
     * @return the randomly selected indexes.
     */
    public ArrayList<Integer> provideRandomIndexSet(int range, int numOfRandomItem){

    	// Fills a list with 0..range-1, shuffles it and keeps the first numOfRandomItem entries,
    	// so the result never repeats an index; for range 5 and 3 items it may return [3, 0, 4].
    	// numOfRandomItem must not exceed range, or get(i) throws IndexOutOfBoundsException; 0
    	// items gives an empty list.
    	ArrayList<Integer> selectedNumbers = new ArrayList<Integer>();
		ArrayList<Integer> randomIntegerArray = new ArrayList<Integer>();

        for (int j = 0; j < range; j++) {
            selectedNumbers.add(j);
        }

        Collections.shuffle(selectedNumbers);

        for (int i = 0; i < numOfRandomItem; i++) {
            int idx = selectedNumbers.get(i);
            randomIntegerArray.add(idx);
        }
        
        return randomIntegerArray;  	
    }
    
    /**
     * After this call lrFromDB is not null when the read-back succeeds: a missing row is first
     * inserted with zero counters, then read again.
     */
    public void queryLessonRecord() {
    	lrFromDB = lessonRecordDB.queryLessonRecord(this.bookNum, this.lessonNum);
        if(lrFromDB==null){
        	lessonRecordDB.insertLessonRecord(this.bookNum, this.lessonNum);
        	lrFromDB = lessonRecordDB.queryLessonRecord(this.bookNum, this.lessonNum);
        }
        // The copy keeps the working record apart from the stored snapshot, so later comparisons
        // can see what changed.
        lrAtRuntime=lrFromDB.copy();
    }
    
    /**
     * Each counter is written only when the runtime value is larger than the stored one, so a
     * lowered value is never persisted. After each write the snapshot is set to match, so a
     * repeated call with no new progress writes nothing.
     */
    public void updateLessonRecord(){
    	Log.d("Guilin", "Updat lesson record..");
    	
    	// Every counter write also carries the current total time, and the snapshot's total is
    	// synced along with it.
    	if(lrAtRuntime.studyTimes>lrFromDB.studyTimes){
    		this.lessonRecordDB.updateStudyTimes(bookNum, lessonNum, lrAtRuntime.studyTimes, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.studyTimes=lrAtRuntime.studyTimes;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    	
    	if(lrAtRuntime.listenTimes>lrFromDB.listenTimes){
    		this.lessonRecordDB.updateListenTimes(bookNum, lessonNum, lrAtRuntime.listenTimes, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.listenTimes=lrAtRuntime.listenTimes;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    	
    	if(lrAtRuntime.strikeTimes>lrFromDB.strikeTimes){
    		this.lessonRecordDB.updateStrikeTimes(bookNum, lessonNum, lrAtRuntime.strikeTimes, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.strikeTimes=lrAtRuntime.strikeTimes;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}

    	if(lrAtRuntime.typeWords>lrFromDB.typeWords){
    		this.lessonRecordDB.updateTypeWords(bookNum, lessonNum, lrAtRuntime.typeWords, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.typeWords=lrAtRuntime.typeWords;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    	
    	if(lrAtRuntime.bestScore>lrFromDB.bestScore){
    		this.lessonRecordDB.updateBestScore(bookNum, lessonNum, lrAtRuntime.bestScore, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.bestScore=lrAtRuntime.bestScore;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    	
    	if(lrAtRuntime.proficiency>lrFromDB.proficiency){
    		this.lessonRecordDB.updateProficiency(bookNum, lessonNum, lrAtRuntime.proficiency, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.proficiency=lrAtRuntime.proficiency;
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    	
    	// Can only be true when no counter above was written, because each of those writes already
    	// copied the total; e.g. study times 2→3 with time 100→160 writes both values in the first
    	// branch and skips this one.
    	if(lrAtRuntime.totalTimeInSecond>lrFromDB.totalTimeInSecond){
    		this.lessonRecordDB.updateTotalTime(bookNum, lessonNum, lrAtRuntime.totalTimeInSecond);
    		lrFromDB.totalTimeInSecond=lrAtRuntime.totalTimeInSecond;
    	}
    }

}
