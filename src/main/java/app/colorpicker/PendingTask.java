/*
 * Defers one of three actions as a Runnable, chosen by kind, reusing the int and object fields for
 * each action. Kind 0 places an arrow panel's end points from four fractional coordinate strings
 * scaled by width and height. Kind 1 starts a foreground service with a notification, choosing the
 * call by SDK level. Any other kind passes two ints and a Bundle to a service callback. The second
 * constructor fixes kind at 1 and stores the service type in flags.
 */
package app.colorpicker;

import android.app.Notification;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.work.impl.foreground.SystemForegroundService;

import com.talnedor.birthdayinvitation.view.ArrowPanel;

import java.util.ArrayList;

import app.foreground.ServiceCallback;
import app.foreground.ServiceCallbackHolder;
import app.foreground.ServiceForegroundCompat;
import app.foreground.ServiceForegroundCompat29;

public final class PendingTask implements Runnable
{
	public final Object target;
	public final int startId;
	public final Object payload;
	public final int flags;
	public final int kind;

	public
	PendingTask
		(Object target, int startId, int flags, Cloneable payload, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.startId = startId;
		this.flags = flags;
		this.payload = payload;
	}
	
	public
	PendingTask
	(SystemForegroundService target, int startId, Notification notification, int serviceType)
	{
		this.kind = 1;
		this.target = target;
		this.startId = startId;
		this.payload = notification;
		this.flags = serviceType;
	}

   @Override
   public final
	void run()
	{
	    switch(kind)
	    {
	        case 0:
	        
	        ArrowPanel panel = (ArrowPanel) target;
			int width = startId;
			int height = flags;
			ArrayList<String> coords = (ArrayList<String>) payload;
			
			// Each coordinate is a fraction of the panel size: with width 400 and height 200, the
			// strings "0.5", "0.25", "1", "1" give a start of (200, 50) and an end of (400, 200).
			// If parsing fails after the start point is set, the start has moved but the end keeps
			// its old value.
			if (coords != null && coords.size() == 4) 
			{
				try 
				{
					float x1 = (float)Float.parseFloat(coords.get(0));
					float y1 = (float)Float.parseFloat(coords.get(1));
					panel.startPoint.set(x1 * width,(float)(y1 * height));
					float x2 = (float)Float.parseFloat(coords.get(2));
					float y2 = (float)Float.parseFloat(coords.get(3));
			        panel.endPoint.set(x2 * width, (float)(y2 * height));
				} 
				catch (Exception e) 
				{
					// Invalid data
				}
			}
			
			// The dirty flags and the redraw run even when the coordinates are missing or cannot
			// be parsed, and the panel is made visible in each of these cases.
			panel.startPathDirty = true;
			panel.linePathDirty = true;
			panel.endPathDirty = true;
			
			panel.invalidate();
			panel.setVisibility(View.VISIBLE);
	        
	        break;
	        
	        case 1:
	        
	        Notification notification = (Notification) payload;
	        Service service = (SystemForegroundService) target;
	        
	        int sdkInt = Build.VERSION.SDK_INT;
	        // API 31 and up, and API 29 to 30, go through compat helpers that take the service
	        // type; below API 29 the two-argument startForeground is used and the type in flags is
	        // ignored.
	        if (sdkInt >= 31) 
			{
	        
	        	int type1 = flags;
	          ServiceForegroundCompat.startForegroundCompat(service, 
	           startId, 
	           notification, 
	           type1);
	           
	          return;
	        
			} 
			else if (sdkInt >= 29) 
			{
				ServiceForegroundCompat29.startForegroundCompat(
							service, 
							startId, 
							notification,
				flags);
			
				return;
			} 
			else 
			{ 
					service.startForeground(startId, notification);
	             
					return;
			}
	        
	        default:
	        
	        ServiceCallbackHolder cb = (ServiceCallbackHolder) target;
	        ServiceCallback callback = cb.callback;
			
			Bundle data = (Bundle) payload;
			
			callback.deliverResult(startId,flags, data);
			
	        break;
	    }
	}

}
