package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The app's result contracts, chosen by kind: 0 picks content of a MIME type ("image/*"), 1 opens a
 * document of the given MIME types, 2 picks an image from the photo picker, 3 asks for one
 * permission. Kinds 0 to 2 give the picked Uri (null when cancelled), kind 3 whether it was granted.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class DocumentPickContract extends ActivityResultContract<Object, Object> {
    public final int kind;
    private final ActivityResultContract delegate;

    public DocumentPickContract(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                delegate = new ActivityResultContracts.GetContent();
                break;
            case 1:
                delegate = new ActivityResultContracts.OpenDocument();
                break;
            case 2:
                delegate = new ActivityResultContracts.PickVisualMedia();
                break;
            default:
                delegate = new ActivityResultContracts.RequestPermission();
                break;
        }
    }

    /** The photo picker's request: the one passed in, else images only. */
    private Object request(Object input) {
        if (kind == 2 && !(input instanceof PickVisualMediaRequest)) {
            return new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
        }
        return input;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return delegate.createIntent(context, request(input));
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return delegate.getSynchronousResult(context, request(input));
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return delegate.parseResult(resultCode, intent);
    }
}
