/*
 * Holds one keyword search outcome, a list of words and a list of FAQInfo entries, set together by
 * the two-argument constructor or one at a time through setters.
 */
package com.syvitia.crm.model.faq.bean;

import java.util.ArrayList;

public class FAQKeywordSearchResult {
	
	private ArrayList<String> words;
    private ArrayList<FAQInfo> list;
    
    public FAQKeywordSearchResult() {}
    
    /**
     * Keeps the given lists by reference, so later changes to them show through the getters.
     */
    public FAQKeywordSearchResult(ArrayList<String> words, ArrayList<FAQInfo> list) {
    	this.words = words;
        this.list = list;
    }

    public ArrayList<FAQInfo> getList() {
        return list;
    }

    public ArrayList<String> getWords() {
		return words;
	}
    
    public void setList(ArrayList<FAQInfo> list) {
        this.list = list;
    }

    public void setWords(ArrayList<String> words) {
		this.words = words;
	}
}
