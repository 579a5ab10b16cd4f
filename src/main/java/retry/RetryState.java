package retry;

import androidx.lifecycle.MutableLiveData;

/** State of a retried job: done is set to true once the job has finished. */
public final class RetryState {
    public final MutableLiveData<Boolean> done = new MutableLiveData<>();
}
