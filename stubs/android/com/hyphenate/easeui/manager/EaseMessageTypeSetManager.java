// Stand-in for the EaseIMKit chat kit's com.hyphenate.easeui.manager.EaseMessageTypeSetManager: the registry of
// message-row delegates. Each message list asks the app's registered delegates first, in the order they were
// added, then the kit's text, image and location delegates, then the default one.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseStockAdapterDelegates;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageTypeSetManager {
    private static final EaseMessageTypeSetManager INSTANCE = new EaseMessageTypeSetManager();

    private final List<Class<? extends EaseMessageAdapterDelegate<?, ?>>> types = new ArrayList<>();
    private Class<? extends EaseMessageAdapterDelegate<?, ?>> defaultType = EaseStockAdapterDelegates.Unknown.class;

    public static EaseMessageTypeSetManager getInstance() {
        return INSTANCE;
    }

    public synchronized EaseMessageTypeSetManager addMessageType(Class<? extends EaseMessageAdapterDelegate<?, ?>> type) {
        if (!types.contains(type)) types.add(type);
        return this;
    }

    public synchronized EaseMessageTypeSetManager setDefaultMessageType(Class<? extends EaseMessageAdapterDelegate<?, ?>> type) {
        defaultType = type;
        return this;
    }

    /** New delegates for one message list, in the order they are asked. */
    @SuppressWarnings("unchecked")
    public synchronized List<EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>> createDelegates() {
        List<Class<? extends EaseMessageAdapterDelegate<?, ?>>> all = new ArrayList<>(types);
        all.add(EaseStockAdapterDelegates.Text.class);
        all.add(EaseStockAdapterDelegates.Image.class);
        all.add(EaseStockAdapterDelegates.Location.class);
        all.add(defaultType);
        List<EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>> out = new ArrayList<>();
        for (Class<? extends EaseMessageAdapterDelegate<?, ?>> c : all) {
            try {
                out.add((EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder>) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create message delegate " + c.getName(), e);
            }
        }
        return out;
    }
}
