/*
 * Pages through unread cards. At construction it loads every message with status NEW, newest
 * first, and builds one CardFragment per message, passing its index, type and ids as arguments.
 * Reading a card saves the VIEWED status, acknowledges it to the server and drops the page; when
 * none remain, the hosting HomeView shows its fallback. getItemId and getItemPosition make the
 * pager rebuild every page after each removal.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.MessageDao;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.modules.home.HomeView;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.service.notification.NotificationStatus;

import java.util.ArrayList;
import java.util.List;

public final class CardPagerAdapter extends FragmentPagerAdapter implements CardPageListener {
    private final String tag = this.getClass().getSimpleName();
    private final Context context;
    public Fragment primaryFragment;

    private final LoginRepository loginRepository;
    private final Login currentLogin;
    private final MessageRepository messageRepository;
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Added to each position to form item ids; raised on every removal so no new id repeats an old
     * one.
     */
    private long idOffset = 0;

    public CardPagerAdapter(FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager);
        this.context = context;

        this.loginRepository = LoginRepository.getInstance(this.context);
        this.currentLogin = this.loginRepository.getCurrentLogin();

        this.messageRepository = MessageRepository.getInstance(this.context);
        MessageDao dao = this.messageRepository.database.daoSession.messageDao;
        String status = NotificationStatus.NEW.toString();

        currentLogin.medicationEnabled.booleanValue();
        currentLogin.readingEnabled.booleanValue();

        // The list is read once here; cards that arrive later appear only when a new adapter is
        // built.
        this.messages = dao.queryBuilder().where(MessageDao.Properties.Status.eq(status)).orderDesc(MessageDao.Properties.CreateDtm).build().list();
    }

    @Override
    public final Fragment getItem(int position) {
        Message cardMessage = messages.get(position);

        HomeNotificationType cardType = HomeNotificationType.OTHERS;
        try {
            // A messageType that is not a HomeNotificationType name becomes OTHERS.
            cardType = HomeNotificationType.valueOf(cardMessage.messageType);
        } catch (IllegalArgumentException exception) {
        }
        switch (cardType) {
            case STREAK:
                break;
            default:
                break;
        }

        Bundle args = new Bundle();
        //additional params
        args.putSerializable("arg_card_fragment_message_index_id", position);
        args.putSerializable("arg_card_fragment_message", cardType);
        args.putSerializable("arg_card_fragment_message_id", cardMessage.messageSrcId);
        // The medication id is optional; CardFragment.openAction reads it back.
        if (cardMessage.medicationSrcId != null) {
            args.putLong("arg_card_fragment_message_med_id", cardMessage.medicationSrcId);
        }

        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        fragment.pageListener = this;

        return fragment;
    }

    /**
     * A card the fragment manager restored (after a rotation or a process restore) is handed back
     * without getItem, so it gets this adapter as its listener here too.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        CardFragment fragment = (CardFragment) super.instantiateItem(container, position);
        fragment.pageListener = this;
        return fragment;
    }

    @Override
    public final long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id. Three cards with offset 0 have ids 0, 1,
        // 2. After one is read the offset becomes 0 + 2 + 1 = 3, so the two left get ids 3 and 4,
        // and fresh fragments replace the ones tied to shifted positions.
        return idOffset + position;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the fragment of the page now shown.
        if (this.primaryFragment != object) {
            this.primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard every page on notifyDataSetChanged and call
        // getItem again, so each card's stored index matches the shrunken list.
        return POSITION_NONE;
    }

    @Override
    public final void markViewed(int pos) {
        // Saves the card as read locally, then acknowledges it to the server, ignoring the result
        // through the empty callback.
        Message message = messages.get(pos);
        message.status = NotificationStatus.VIEWED.toString();
        this.messageRepository.saveMessage(message);
        // The current login's id is sent with the acknowledgement.
        Login login = LoginRepository.getInstance(context).getCurrentLogin();

        final long messageId = message.messageSrcId;
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onResult(Object output) {
            }

            @Override
            public final void onError(String error) {
            }

            @Override
            public final void onFailure() {
            }
        };
        //post the ack to server
        ServerRequests serverRequests = new ServerRequests();
        serverRequests.acknowledgeMessage(context, String.valueOf(login.id), String.valueOf(messageId), true, callback);

        // The offset grows after removal and before the notify, so the rebuilt pages ask for ids
        // never used before.
        messages.remove(pos);
        // With the last card gone, the context is cast to HomeView, so the adapter must be built
        // with an activity implementing it.
        if (messages.size() > 0) {
            idOffset += getCount() + 1;
            notifyDataSetChanged();
        } else {
            ((HomeView) context).showFallbackFragment();
        }
    }
}
