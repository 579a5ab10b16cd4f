package loadstate;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import kotlin.jvm.functions.Function0;

/** The list footer while a page loads or after it failed: progress, error text and a retry button. */
public final class LoadStateViewHolder extends RecyclerView.ViewHolder {
    public final View progressView;
    public final TextView errorView;
    public final View retryButton;

    public LoadStateViewHolder(View itemView, Function0 retry) {
        super(itemView);
        progressView = itemView.findViewById(ViewIds.progress_bar);
        errorView = itemView.findViewById(ViewIds.txt_error_message);
        retryButton = itemView.findViewById(ViewIds.btn_retry);
        retryButton.setOnClickListener(v -> retry.invoke());
    }
}
