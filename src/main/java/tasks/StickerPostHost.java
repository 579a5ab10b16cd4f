package tasks;

import binding.CallbackDispatcher;

/** Where finished sticker posts are reported: its dispatcher's payload receives them. */
public final class StickerPostHost {
    public final CallbackDispatcher dispatcher;

    public StickerPostHost(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
