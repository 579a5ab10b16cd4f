/*
 * Handles clicks on a size dialog's buttons. Action 0 reports the dialog's width, height, unit 0
 * and checkbox state to its size listener, if there is one, and then dismisses the dialog. Any
 * other action only dismisses it.
 */
package app.colorpicker;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener
{		
		public final int action;
		public final ColorTextDialog dialog;

		public
		DialogClickListener(ColorTextDialog dialog,int action)
		{
            this.action=action;
			this.dialog=dialog;
		}

      @Override
		public final
		void onClick(View view)
		{
		    switch(action)
		    {
		        case 0:
		        if(dialog.sizeListener!=null)
				{
					dialog.sizeListener.onSizePicked(dialog.width,dialog.height,0,dialog.checkBox.isChecked());
				}
				dialog.dismiss();
				break;
				
				default:
				dialog.dismiss();
				break;
		    }
		}
}
