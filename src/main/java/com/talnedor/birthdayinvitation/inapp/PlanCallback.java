/*
 * Receives either the loaded plan list or an error message.
 */
package com.talnedor.birthdayinvitation.inapp;

import java.util.ArrayList;

public interface PlanCallback { void onPlansLoaded(ArrayList plans); void onError(String msg); }
