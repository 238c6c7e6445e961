/*
 * Brings 16k PCM audio from another process to a local Pcm16kConsumer. A binder callback supplies
 * the data server's address, a DataTransferClient connects to it, and each received chunk is
 * forwarded to the inner consumer. The client stays connected only while both a consumer and a
 * non-empty server name are set.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.conn;

import com.didi.sdk.audiorecorder.IGetDataServerAddressCallback;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.service.multiprocess.socket.DataTransferClient;
import com.didi.sdk.util.TextUtil;

public class CrossProcessPcm16kConsumer extends IGetDataServerAddressCallback.Stub implements DataTransferClient.DataReceivedListener {
    public Supporter.Pcm16kConsumer innerConsumer;
    public String serverName;
    public DataTransferClient dataClient;

    public CrossProcessPcm16kConsumer() {
        this.dataClient = new DataTransferClient(null, 6400);
        this.dataClient.addDataReceivedListener(this);
    }

    public final void updateConnection() {
        // If either one is missing, the stored name is also erased. After setInnerConsumer(null),
        // a new onGetAddress is needed before setting a consumer again can reconnect.
        if (innerConsumer == null || TextUtil.isEmpty(serverName)) {
            setServerName(null);
            this.dataClient.disconnect();
        } else {
            this.dataClient.connect();
        }
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
        this.dataClient.updateServerName(serverName);
    }

    @Override
    public void onGetAddress(String address) {
        setServerName(address);
        updateConnection();
    }

    @Override
    public void onReceived(byte[] data, int length) {
        // The local copy stops a concurrent setInnerConsumer(null) from causing a null call
        // between the check and the use.
        Supporter.Pcm16kConsumer consumer = innerConsumer;
        if (consumer != null) {
            consumer.onPcm16kFeed(data, length);
        }
    }

    public void setInnerConsumer(Supporter.Pcm16kConsumer innerConsumer) {
        this.innerConsumer = innerConsumer;
        updateConnection();
    }
}
