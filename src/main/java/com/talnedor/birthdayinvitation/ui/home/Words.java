/*
 * Gson-mapped, Serializable holder for the "en_words" string list, which it keeps in its own
 * ArrayList.
 */
package com.talnedor.birthdayinvitation.ui.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the {@code en_words} list; blank entries are ignored and entries are trimmed.
 */
public class Words implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("en_words")
    @Expose
    private ArrayList<String> enWords;

    public Words() {
        this.enWords = new ArrayList<>();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object. A
     * null list becomes empty. Entries are kept as given, without the trimming and blank check
     * that addWord applies.
     */
    public Words(List<String> enWords) {
        this.enWords = enWords != null ? new ArrayList<>(enWords) : new ArrayList<>();
    }

    public void addWord(String word) {
        // The text is trimmed once for the blank check and again when stored. For example, " cake
        // " is stored as "cake", while "   " is dropped.
        if (word != null && !word.trim().isEmpty()) {
            this.enWords.add(word.trim());
        }
    }

    public void clearWords() {
        this.enWords.clear();
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it alter this object.
     */
    public ArrayList<String> getEnWords() {
        return enWords;
    }

    public void setEnWords(List<String> enWords) {
        this.enWords = enWords != null ? new ArrayList<>(enWords) : new ArrayList<>();
    }
}
