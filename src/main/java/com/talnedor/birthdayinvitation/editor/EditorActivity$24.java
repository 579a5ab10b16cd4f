package com.talnedor.birthdayinvitation.editor;

import java.util.function.Consumer;

/** Completes a pending request of the editor with a result, or with none. */
public final class EditorActivity$24 {
    public static void completeWithNull(Object completion) {
        complete(completion, null);
    }

    public static void completeWithResult(Object completer, String result) {
        complete(completer, result);
    }

    @SuppressWarnings("unchecked")
    private static void complete(Object completer, Object value) {
        if (completer instanceof Consumer) ((Consumer<Object>) completer).accept(value);
    }
}
