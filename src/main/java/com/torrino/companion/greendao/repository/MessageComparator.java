package com.torrino.companion.greendao.repository;

import com.torrino.companion.greendao.Message;

import java.util.Comparator;

/**
 * Orders messages by creation date, newest first.
 */
public final class MessageComparator implements Comparator {

    /**
     * This is kept, but compare reads only the two messages.
     */
    final MessageRepository messageRepository;

    public MessageComparator(final MessageRepository messageRepository) {
        this.messageRepository = messageRepository;
    }

    /**
     * @param o1 is the first object to be compared.
     * @param o2 is the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * first message was created after, at the same time as, or before the
     * second.
     */
    @Override
    public final int compare(final Object o1, final Object o2) {
        final Message message1 = (Message) o1;
        final Message message2 = (Message) o2;

        // The swapped operands give newest first. Both createDtm values must be non-null, or
        // Date.compareTo throws NullPointerException. A non-Message argument throws
        // ClassCastException.
        return message2.createDtm.compareTo(message1.createDtm);
    }
}
