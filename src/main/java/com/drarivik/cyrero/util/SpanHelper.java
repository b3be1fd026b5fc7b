/*
 * Applies a styling span to the first occurrence of a pattern in a SpannableString: a foreground
 * color, bold or normal style, or an absolute size in dip. The setX methods change and return the
 * string they are given, leaving it unchanged when the pattern is absent. Their shorter overloads
 * search from index 0. highlight and buildHighlight create a new string from plain text, and they
 * return null when either argument is null or the pattern does not occur.
 */
package com.drarivik.cyrero.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanHelper {
	
	/**
	 * The indexOf check only decides between null and a result; setColor then searches again from
	 * the start and colors that same first match.
	 */
	public static SpannableString highlight(String content, String pattern, int color) {
		SpannableString result = null;
        if (null != content && null != pattern) {
        	SpannableString s = new SpannableString(content);
            int pos = content.toString().indexOf(pattern);
            if (-1 != pos) {
                result = setColor(s, pattern, color);
            }
		}
        return result;
	}
	
    /**
     * Passing -1 as textSize skips the size span. Every span covers [pos, pos + pattern.length()):
     * in "Total 42" with pattern "42", pos is 6 and the spans cover 6 to 8.
     */
    public static SpannableString buildHighlight(String content, String pattern, int textSize, int color, boolean isBold) {
		SpannableString result = null;
        if (null != content && null != pattern) {
            SpannableString s = new SpannableString(content);
            int pos = content.toString().indexOf(pattern);
            if (-1 != pos) {
                if (-1 != textSize) {
                    s.setSpan(new AbsoluteSizeSpan(textSize, true), pos, pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                }
                s.setSpan(new ForegroundColorSpan(color), pos, pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(isBold) {
                    s.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                }
                
                result = s;
            }
        }
        return result;
    }
    
    /**
     * nFrom lets a caller reach a later occurrence: for "a-b-a" with pattern "a" and nFrom 1,
     * index 4 is colored.
     */
    public static SpannableString setColor(SpannableString s, String pattern, int color, int nFrom) {
    	if (null != s && null != pattern) {
    		int pos = s.toString().indexOf(pattern, nFrom);
            if (-1 != pos) {
                s.setSpan(new ForegroundColorSpan(color), pos, pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
		}
    	return s;
    }
    
    public static SpannableString setColor(SpannableString s, String pattern, int color) {
        return setColor(s, pattern, color, 0);
    }
    
    /**
     * isBold false adds a NORMAL style span; it does not remove bold spans applied earlier.
     */
    public static SpannableString setBold(SpannableString s, String pattern, boolean isBold, int nFrom) {
    	if (null != s && null != pattern) {
    		int pos = s.toString().indexOf(pattern, nFrom);
    		if (-1 != pos) {
    			if (isBold) {
    				s.setSpan(new StyleSpan(Typeface.BOLD), pos,
    						pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			} else {
    				s.setSpan(new StyleSpan(Typeface.NORMAL), pos,
    						pos + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}

    		}
		}
    	return s;
    }
    
    public static SpannableString setBold(SpannableString s, String pattern, boolean isBold) {
    	return setBold(s, pattern, isBold, 0);
	}
    
    /**
     * The true flag passed to AbsoluteSizeSpan makes textSize a dip value rather than pixels.
     */
    public static SpannableString setTextSize(SpannableString s, String pattern, int textSize, int nFrom) {
    	if (null != s && null != pattern) {
    		int pos = s.toString().indexOf(pattern, nFrom);
    		if(-1 != pos) {
    			s.setSpan(new AbsoluteSizeSpan(textSize, true), pos, pos 
    					+ pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
		}
    	return s;
    }
    
    public static SpannableString setTextSize(SpannableString s, String pattern, int textSize) {
    	return setTextSize(s, pattern, textSize, 0);
	}

}
