/*
 * Handles the buttons of a remove-colour tool panel, chosen by actionKey. The first five keys act
 * on the RemoveColorFragment that is the tools' listener and do nothing when there is none: add a
 * tolerance, delete the current one, step to the previous or next one, or show a pick-colour
 * prompt. Any other key opens a colour picker dialog set to the colour button's displayed colour.
 * After each change, the tools are bound again to an index inside the tolerance list and the
 * displayed tolerance is refreshed.
 */
package app.colorpicker;

import android.view.View;

import app.questions.QuestionsHost;

import com.talnedor.birthdayinvitation.editor.fragments.ColorTolerance;
import com.talnedor.birthdayinvitation.editor.fragments.RemoveColorFragment;
import com.talnedor.birthdayinvitation.view.RemoveColorTools;

import java.util.ArrayList;

public final class RemoveColorClickListener
        implements
        View.OnClickListener
{
	
	public final RemoveColorTools tools;
	public final int actionKey;

	public RemoveColorClickListener(RemoveColorTools tools, int action)
	{
		this.actionKey = action;
		this.tools = tools;
	}
    
	@Override
	public final
	void onClick(View view)
	{
		switch (actionKey) 
		{
			// Appends opaque black with tolerance 100 and selects it at the last index; for
			// example, a list of 2 grows to 3 and index 2 is bound. ensureTransaction runs before
			// the list changes.
			case 0: 
			if (tools.listener != null) 
			{
			    RemoveColorFragment fragment=((RemoveColorFragment) tools.listener);
			    {
        fragment.ensureTransaction();
        RemoveColorFragment.getRemoveColorsTolerances2(fragment)
        .add(new ColorTolerance(0xFF000000, 100)); 
        RemoveColorFragment.invokeMarkAndRedraw(fragment);

        // Focus on the newly added tolerance
        RemoveColorTools removeColorTools=RemoveColorFragment.getRemoveColorTools(fragment);
        ArrayList<ColorTolerance> toleranceList=RemoveColorFragment.getRemoveColorsTolerances2(fragment);
        removeColorTools.bind(RemoveColorFragment.getRemoveColorsTolerances2(fragment).size() - 1, toleranceList);
        RemoveColorFragment.invokeUpdateDisplayedTolerance(fragment);
			    }
			}
			break;
			
			case 1:
			if(tools.listener != null )
			{
			    RemoveColorFragment r=((RemoveColorFragment) tools.listener);
			    {
    r.ensureTransaction();
    
    // Deletion needs at least two entries, so the list never becomes empty, and it needs the
    // current index to lie inside the list.
    if(RemoveColorFragment.getRemoveColorsTolerances2(r).size() > 1
        && RemoveColorFragment.getRemoveColorTools(r).getCurrIndex()<RemoveColorFragment.getRemoveColorsTolerances2(r).size()) 
    {
            RemoveColorFragment.getRemoveColorsTolerances2(r).remove(RemoveColorFragment.getRemoveColorTools(r).getCurrIndex());
            
            RemoveColorFragment.invokeMarkAndRedraw(r);
            
            // Select the previous tolerance, or the first one
            RemoveColorTools t=RemoveColorFragment.getRemoveColorTools(r);
            ArrayList<ColorTolerance> l = RemoveColorFragment.getRemoveColorsTolerances2(r);
            // The index is read after removal but before binding again, so it still holds the
            // removed position. Removing index 2 selects 1, and removing index 0 selects 0, which
            // is the entry that moved up.
            t.bind(
                Math.max(
                    RemoveColorFragment.getRemoveColorTools(r).getCurrIndex()-1,
                    0
                ), 
                l
            );
            RemoveColorFragment.invokeUpdateDisplayedTolerance(r);
    }
			    }
			}
			break;
			
			case 2: 
			if (tools.listener != null) 
			{
			    RemoveColorFragment col=((RemoveColorFragment) tools.listener);
			    
			    {
        
        // Moves back one entry, and at index 0 nothing changes; the list itself is not modified,
        // so ensureTransaction and the redraw are not called.
        if(RemoveColorFragment.getRemoveColorTools(col).getCurrIndex() - 1 >= 0) 
        {
            RemoveColorTools tools1=RemoveColorFragment.getRemoveColorTools(col);
            ArrayList<ColorTolerance> list=RemoveColorFragment.getRemoveColorsTolerances2(col);
            tools1.bind(RemoveColorFragment.getRemoveColorTools(col).getCurrIndex() - 1, list);
            RemoveColorFragment.invokeUpdateDisplayedTolerance(col);
        }
			    }
			}
			break;
			
			case 3:
			if(tools.listener != null) 
			{
			    RemoveColorFragment fragm=((RemoveColorFragment) tools.listener);
			    
			    {
        
        // Moves forward only while index + 1 is still inside the list, so nothing happens at the
        // last entry.
        if(RemoveColorFragment.getRemoveColorTools(fragm).getCurrIndex()+1 < RemoveColorFragment.getRemoveColorsTolerances2(fragm).size()) 
        {
            RemoveColorTools t=RemoveColorFragment.getRemoveColorTools(fragm);
            ArrayList<ColorTolerance> l=RemoveColorFragment.getRemoveColorsTolerances2(fragm);
            t.bind(RemoveColorFragment.getRemoveColorTools(fragm).getCurrIndex() + 1, l);
            RemoveColorFragment.invokeUpdateDisplayedTolerance(fragm);
        }
			    }
			}
			break;
			
			case 4: 
			if (tools.listener != null) 
			{
                RemoveColorFragment rFragment=((RemoveColorFragment) tools.listener);
                
			    RemoveColorFragment.invokeShowPickColorPrompt(rFragment);
			}
			break;
			
			default:
				if (tools.getContext() != null) 
				{
					// The dialog opens only when the tools view has a context; a QuestionsHost
					// built from 5 and the tools is passed to it as the listener.
					new ColorPickerDialog(tools.getContext(), tools.colorButton.getDisplayColor(), new QuestionsHost(5, tools), 0).show();
				}
			break;
		}
	}
}
