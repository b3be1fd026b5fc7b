/*
 * Builds one selection-screen click report through chained setters that each write a single key.
 * submit stamps uptime2 as 0, reports, then writes 0 to every key it knows. Each report therefore
 * starts from zeros, and fields must be set again before the next submit.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class PhotoSelectClickStat extends ReportTable {

    public PhotoSelectClickStat() {
        super("cmsecurity_tphoto_selectclick");
        // firsttime starts at 0 for a new object, the same value resetFields restores after each
        // submit.
        setFirstTime(0);
    }

	public PhotoSelectClickStat setUserChoice(int userchoice)
	{
	    set("userchoice", userchoice); 
        return this;
	}

	/**
	 * The boolean setters pass the boolean straight to set, while resetFields writes the integer 0
	 * for the same keys.
	 */
	public PhotoSelectClickStat setNew(boolean isNew)
	{
	    set("is_new", isNew); 
        return this;
	}

	public PhotoSelectClickStat setTrimmed(boolean istrimmed)
	{
	    set("is_trimmed", istrimmed); 
        return this;
	}
	
   public PhotoSelectClickStat setKsphotoNum(int ksphotonum)
   {
       set("ksphoto_num", ksphotonum); 
       return this;
   }
   
	public PhotoSelectClickStat setCheckboxNum(int checkboxnum)
	{
	    set("checkbox_num", checkboxnum); 
        return this;
	}
	
   public PhotoSelectClickStat setSavableSize(int savableSize)
   {
       set("savable_size", savableSize); 
       return this;
   }
   
	public PhotoSelectClickStat setSlide(boolean isSlide)
	{
	    set("is_slide", isSlide); 
        return this;
	}

	public PhotoSelectClickStat setShowGuide(int showguide)
	{
	    set("is_show_guide", showguide); 
        return this;
	}
	
   public PhotoSelectClickStat setRkContentId(int rkcontentid)
   {
       set("rkcontentid", rkcontentid); 
       return this;
   }

   /**
    * 设置是否登录：1 已登录，2 未登录
    */
   public PhotoSelectClickStat setLogin(boolean login)
   {
       set("login", login ? (byte)0x1:(byte)0x2); 
       // The value just set is byte 1 for a logged-in user and byte 2 otherwise; only resetFields
       // writes 0 to this key.
       return this;
   }

   public PhotoSelectClickStat setRedPoint(int redpoint)
   {
       set("red_point", redpoint); 
       return this;
   }
   
	public PhotoSelectClickStat setSource1(int source1)
	{
	    set("source1", source1); 
        return this;
	}
	
	
   public PhotoSelectClickStat setUseTime(int usetime) {
        set("usetime", usetime); 
        return this;
   }
   
   public PhotoSelectClickStat setFirstTime(int firsttime)
   {
       set("firsttime", firsttime); 
       return this;
   }
	
	//ab_behavior
	public PhotoSelectClickStat setAbBehavior(int abBehavior)
	{
	    set("ab_behavior", abBehavior); 
        return this;
	}
	
	//ab_result
	public PhotoSelectClickStat setAbResult(int abResult)
	{
	    set("ab_result", abResult); 
        return this;
	}
	
	//ab_choice
	public PhotoSelectClickStat setAbChoice(int abChoice)
	{
	    set("ab_choice", abChoice); 
        return this;
	}
	/**
	 * selectpop is an int key, separate from the boolean is_selectpop key written by
	 * setIsSelectPop.
	 */
	public PhotoSelectClickStat setSelectPop(int selectpop)
	{
	    set("selectpop", selectpop); 
        return this;
	}
	public PhotoSelectClickStat setRecommendNum(int rn)
	{
	    set("recommend_num", rn); 
        return this;
	}
	public PhotoSelectClickStat setStatus(int sts)
	{
	    set("status", sts); 
        return this;
	}
	public PhotoSelectClickStat setScanTime(int st)
	{
	    set("scantime", st); 
        return this;
	}
	public PhotoSelectClickStat setIsSelectPop(boolean isdp)
	{
	    set("is_selectpop", isdp); 
        return this;
	}
	public PhotoSelectClickStat setIsGuid(boolean guid)
	{
	    set("is_guid", guid); 
        return this;
	}
	
	
	public void submit()
	{
	    set("uptime2", 0);
	    // Reporting happens before the reset, so the values set since the last submit are what is
	    // sent.
	    super.report();
        resetFields();
	}
	
	/**
	 * Writes 0 to every key this class sets, including uptime2 and firsttime, so leftover values
	 * from one report do not carry into the next.
	 */
	private void resetFields() {
	    set("uptime2", 0);
	    set("userchoice", 0); 
	    set("is_new", 0); 
        set("is_trimmed", 0); 
        set("ksphoto_num", 0); 
        set("checkbox_num", 0); 
        set("savable_size", 0); 
        set("is_slide", 0); 
        set("is_show_guide", 0); 
        set("rkcontentid", 0); 
        set("source1", 0); 
        set("login", 0); 
        set("red_point", 0);
        set("usetime", 0);
        set("firsttime", 0);
        set("ab_behavior", 0);
        set("ab_result", 0);
        set("ab_choice", 0);
        set("selectpop", 0);
        set("recommend_num", 0);
        set("status", 0);
        set("scantime", 0);
        set("is_selectpop", 0);
        set("is_guid", 0);
	}
	
}
