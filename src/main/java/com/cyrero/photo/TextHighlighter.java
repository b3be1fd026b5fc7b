/*
 * Builds SpannableStrings that style the first occurrence of a substring, either with color alone
 * or also with size and bold. The highlightText methods create a new span string and return null
 * when either input is null or the substring is absent. applyColorSpan styles a string the caller
 * already holds and returns that same object.
 */
package com.cyrero.photo;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextHighlighter {
	
	/**
	 * 高亮显示指定字符串
	 * 
	 */
	public static SpannableString highlightText(String rawText,
			String toBeHighlighted,
			int foregroundColor){

		SpannableString result=null;

		if( rawText!=null && toBeHighlighted!=null  ){
			SpannableString ret = new SpannableString(rawText);

			// Returns null rather than the plain text when the substring is absent, so callers
			// must handle null.
			if( -1!=(rawText.toString().indexOf(toBeHighlighted)) ){
				result = applyColorSpan(ret, toBeHighlighted, foregroundColor);
			}
		}

		return result;
	}

    /**
     * 高亮显示并且改变指定字符串大小
     * 
     * @param textSize -->为-1时则不设置这个属性
     * 
     */
	public static SpannableString highlightText(String rawText,
                String toBeHighlighted, int textSize,
                int foregroundColor, boolean toBold) {

        SpannableString result = null;

        if (rawText != null && toBeHighlighted != null) {
            SpannableString ret = new SpannableString(rawText);
            int beginIndex = 0;
            // For "Save 20 MB" and "20 MB" this gives 5, so every span covers indexes 5 to 10.
            beginIndex = rawText.toString().indexOf(toBeHighlighted);
            if (-1 != beginIndex) {
                // -1 skips the size span. Any other value is taken in dip because the second
                // AbsoluteSizeSpan argument is true.
                if (-1 != textSize) {
                    ret.setSpan(new AbsoluteSizeSpan(textSize, true),
                            beginIndex,
                            beginIndex + toBeHighlighted.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the match
                // unstyled.
                ret.setSpan(new ForegroundColorSpan(foregroundColor),
                        beginIndex, beginIndex + toBeHighlighted.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (toBold) {
                    ret.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                            beginIndex,
                            beginIndex + toBeHighlighted.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                result = ret;
            }
        }

        return result;
    }

	
	/**
	 * 高亮增加颜色；如果原有字符串为null，则返回null
	 * 
	 * @param inputText 需要被改变颜色的目标字符串对象
	 * @param toBeHighlighted 需要被改变颜色的字符串部分
	 * @param foregroundColor 颜色
	 */
	public static SpannableString applyColorSpan(SpannableString inputText,
			String toBeHighlighted,
			int foregroundColor,int beginSearchIndex){
		
		if( inputText!=null && toBeHighlighted!=null  ){
			
			// Changes the given object in place. A missing substring leaves it unchanged, but it
			// is still returned. An empty substring matches at beginSearchIndex and adds a
			// zero-length span there.
			int beginIndex = inputText.toString().indexOf(toBeHighlighted,beginSearchIndex);
			if( -1!=beginIndex ){
				inputText.setSpan(new ForegroundColorSpan(foregroundColor), 
						beginIndex,
						beginIndex+toBeHighlighted.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
						);
			}
		}
		
		
		
		return inputText;
	}
	
	/**
	 * 高亮增加颜色；如果原有字符串为null，则返回null
	 * 
	 * @param inputText 需要被改变颜色的目标字符串对象
	 * @param toBeHighlighted 需要被改变颜色的字符串
	 * @param foregroundColor 颜色
	 */
	public static SpannableString applyColorSpan(SpannableString inputText,
			String toBeHighlighted,
			int foregroundColor){
		// Searches from the start of the text.
		return applyColorSpan(inputText, toBeHighlighted, foregroundColor, 0);
	}
}
