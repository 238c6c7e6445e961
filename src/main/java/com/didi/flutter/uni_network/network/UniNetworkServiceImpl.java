/*
 * Bridges a channel-level send or cancel call to the shared network adapter and reports every
 * outcome through one Result callback. sendRequest checks the cancel registry, builds a NetParam
 * and an HttpRpcRequest, obtains an Rpc and hands them to UniNetworkAdapter with a listener.
 * cancelRequest marks the id as cancelled and cancels any Rpc that UniRequestManager holds for it.
 * Failures are delivered through result.success with a nonzero code, so callers tell success apart
 * by code 0.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_network.net.NetParam;
import com.didi.flutter.uni_network.net.RequestType;
import com.didi.flutter.uni_network.net.ResponseListener;
import com.didi.flutter.uni_network.net.UniNetworkAdapter;
import com.didi.flutter.uni_network.net.UniRequestManager;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;

public class UniNetworkServiceImpl implements UniNetworkService {
	public Logger logger = LoggerFactory.getLogger("UniNetworkServiceImpl");
	
	@Override
	public void sendRequest(String requestId, String action, String methodType, UniNetworkRequestParamsModel requestParamsModel, Result<UniNetworkResponse> result) {
		logger.info("sendRequest: requestId is " + requestId + ", url is " + action);
		// This check stops an id that was cancelled before it was sent, because cancelRequest
		// records ids even when no Rpc exists yet; the caller then receives code -999.
		if (UniRequestManager.hasNeedCancelId(requestId)) {
			logger.info("sendRequest: UniRequestManager hasNeedCancelId");
			sendErrorResult(requestId, -999, "request canceled", result);
			return;
		}
		
		// Any methodType other than exactly "GET" is sent as POST, including the empty string the
		// channel handler passes for a missing key.
		RequestType requestType = RequestType.REQUEST_TYPE_POST;
		if ("GET".equals(methodType)) {
			requestType = RequestType.REQUEST_TYPE_GET;
		}
		
		NetParam build = new NetParam.Builder()
				.setRequestId(requestId)
				.setUrl(action)
				.setRequestType(requestType)
				.setRequestParamsModel(requestParamsModel)
				.build();
		HttpRpcRequest request = UniNetworkAdapter.getInstance().createRequest(build);
		
		Rpc<HttpRpcRequest, HttpRpcResponse> rpc = UniNetworkAdapter.getInstance().createRpc(request, requestParamsModel.getConfigModel());
		if (rpc == null) {
			sendErrorResult(requestId, -1, "rpc is null", result);
			return;
		}
		
		// The cancel check above used the raw id; an empty id is replaced with a generated one
		// only here, and that id then appears in the logs and error responses below.
		String finalRequestId = !requestId.isEmpty() ? requestId : UniRequestManager.generateRequestId();
		UniNetworkAdapter.getInstance().sendRequest(finalRequestId, rpc, request, build, new ResponseListener<Object>() {
			@Override
			public void onReceiveError(int code, String msg) {
				logger.info("response error: requestId is " + finalRequestId + ", errorCode is " + code + "\uff0c errorMsg is " + msg);
				sendErrorResult(finalRequestId, code, msg, result);
			}
			
			@Override
			public void onReceiveResponse(Object responseObj) {
				logger.info("response success: " + finalRequestId);
				UniNetworkResponse response = new UniNetworkResponse();
				response.setCode(0L);
				response.setResponse((String) responseObj);
				result.success(response);
			}
		});
	}
	
	/**
	 * Errors go out through success, not an error path; the response carries the request id, the
	 * code and the message.
	 */
	public void sendErrorResult(String requestId, int errorCode, String errorMsg, Result<UniNetworkResponse> result) {
		UniNetworkResponse errorResponse = new UniNetworkResponse();
		errorResponse.setRequestId(requestId);
		errorResponse.setCode(errorCode);
		errorResponse.setErrorMsg(errorMsg);
		result.success(errorResponse);
	}
	
	@Override
	public void cancelRequest(String requestId, Result result) {
		logger.info("request cancel: requestId is " + requestId);
		// The id is recorded before the Rpc lookup, so a sendRequest that has not yet reached the
		// adapter finds it and rejects itself.
		UniRequestManager.addNeedCancelId(requestId);
		Rpc<HttpRpcRequest, HttpRpcResponse> rpcRPC = UniRequestManager.getRequestRpc(requestId);
		if (rpcRPC != null) {
			logger.info("request cancel: requestId is " + requestId + ", rpc.cancel()");
			rpcRPC.cancel();
			UniRequestManager.removeRequestRpc(requestId);
		}
		result.success(null);
	}
}
