/*
 * Holds the suspended state of TopicsFetcher.getTopics: the label, a saved fetcher and the resumed
 * result. On resume, invokeSuspend stores the result, sets the sign bit of label, and calls
 * getTopics again with this object and a null second argument.
 */
package app.topics;

public final class TopicsContinuation extends qg.c_2 {
    public int label;
    public TopicsFetcher fetcher;
    public Object result;

    public final TopicsFetcher owner;

    public TopicsContinuation(TopicsFetcher owner, og.f_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return TopicsFetcher.getTopics(this.owner, null, this);
    }
}
