package com.lorrodex.eso.client.events;

public interface TransferStateListener {
    /**
     * The two states use distinct bit values, and stateChanged receives one per call.
     */
    int STATE_START    = 0x01;
    int STATE_COMPLETE = 0x02;

    /**
     * Gets called to notify listeners about the state of a transfer.
     *
     * @param state The state (either STATE_START or STATE_COMPLETE) of this transfer.
     */
    void stateChanged(int state);
}
