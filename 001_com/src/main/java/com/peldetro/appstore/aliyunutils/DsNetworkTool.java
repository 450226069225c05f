/*
 * Runs a signed multipart upload to OSS in steps that pass state to each other through fields.
 * Each step posts a string-to-sign to the signing server with the cookie built from the person
 * info. From a 200 reply it reads the Signature and DateTime headers, then sends the OSS request
 * with a matching Date header and an "OSS id:signature" Authorization header. GetUploadID keeps
 * the target URL parts and the parsed UploadId, which GetFinishSignature and FinishUpload reuse.
 * Each part gets its own signature in the mLittlt fields before its PUT, and every request opens
 * and shuts down its own DefaultHttpClient.
 */
package com.peldetro.appstore.aliyunutils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Drives a multipart upload to OSS. Each OSS request is signed by the server at mDsUrl, which
 * returns Signature and DateTime headers. Call order: SetPeldetroPersonInfo, GetSignatureAndDate,
 * GetUploadID, uploadPart for each part, GetFinishSignature, then FinishUpload.
 */
public class DsNetworkTool {

	// 服务器返回内容
	String mDsOss = null;
	/**
	 * Signing server URL, set by GetSignatureAndDate and reused by SetAliyunPassport and
	 * GetFinishSignature, so GetSignatureAndDate has to run before them.
	 */
	String mDsUrl = null;
	/**
	 * Resource part of the string-to-sign; GetFinishSignature appends ?uploadId= and the stored id
	 * to it.
	 */
	String mDspolicy_next = null;
	/**
	 * Set only by ChangXMLToUploadId; FinishUpload's URL and GetFinishSignature's string-to-sign
	 * both include it.
	 */
	String mDsuploadID = null;
	/**
	 * Base URL and object key; GetUploadID and FinishUpload join them to form the OSS request URL.
	 */
	String mDsaliyun = null;
	String mDskey = null;

	/**
	 * These four values are used only to build mCookie.
	 */
	String mPerson_id = null;
	String mPerson_name = null;
	String mIdentity_id = null;
	String mToken = null;

	/**
	 * Cookie sent with every signing request. It stays null until SetPeldetroPersonInfo runs.
	 */
	String mCookie = null;

	/**
	 * Set by the initial signing call. GetUploadID takes its signature as an argument and does not
	 * read these fields.
	 */
	private String mSignature = "";
	private String mDateTime = "";

	/**
	 * Per-part signature and date. Each SetAliyunPassport call overwrites them, and TryGetTag
	 * reads them, retries included.
	 */
	String mLittlt_Signature = "";
	String mLittlt_DateTime = "";
	
	/**
	 * Completion signature. FinishUpload returns "" without sending while it is still empty.
	 */
	String mFinish_Signature = "";
	String mFinish_DateTime = "";

	/**
	 * Part being sent and its retry count. GeteTag resets both for each new part.
	 */
	UploadPartRequest mCurrentPart = null;
	int mPartRetries = 0;


	public void SetPeldetroPersonInfo(String mPerson_id, String mPerson_name,String mIdentity_id,String mToken){
		this.mPerson_id = mPerson_id;
		this.mPerson_name = mPerson_name;
		this.mIdentity_id = mIdentity_id;
		this.mToken = mToken;
		// Values are joined as they are, with no escaping, e.g.
		// person_id=7;person_name=a;identity_id=2;token=t.
		mCookie = "person_id="+this.mPerson_id+";person_name="+this.mPerson_name+";identity_id="+this.mIdentity_id+";token="+this.mToken;
	}
	/**
	 * 从本地服务器获取验证签名与时间，结果保存到 mSignature 与 mDateTime
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public void GetSignatureAndDate(String mDsUrl,String policyPre,String mDspolicy_next,File file,String mLittlt_aliyun,String mLittlt_key)
			throws ClientProtocolException, IOException, URISyntaxException {
		
		// Stored for the later signing calls made by SetAliyunPassport and GetFinishSignature.
		this.mDsUrl = mDsUrl;
		this.mDspolicy_next = mDspolicy_next;

		HttpClient httpclient = new DefaultHttpClient();
		// Only the connect timeout is set, 3000 ms; no read timeout is set.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
	
		// String-to-sign body, sent raw rather than form-encoded. For example, policy_next "/b/k"
		// becomes policy_next=/b/k?uploads, the resource of the initiate request.
		String PUTstr =  "policy_pre="+policyPre+"&policy_next="+mDspolicy_next+"?uploads";
		HttpPost httpPost = new HttpPost(this.mDsUrl);
		httpPost.addHeader("Cookie",mCookie);
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.addHeader("Connection", "Close");

		StringEntity strentity = new StringEntity(PUTstr);

		httpPost.setEntity(strentity);
		HttpResponse response = httpclient.execute(httpPost);

		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("oss_upload", "服务器返回值：" + EntityUtils.toString(resEntity));
				// On a 200 reply both headers are expected. getFirstHeader returns null when one
				// is absent, and getValue then throws a NullPointerException.
				Header mSignatureHeader = response
						.getFirstHeader("Signature");
				Header mDateTimeHeader = response.getFirstHeader("DateTime");
				Log.d("oss_upload", "成功拿到验证签名：\n" + "Signature:"
						+ mSignatureHeader.getValue() + "\n" + "DateTime:"
						+ mDateTimeHeader.getValue());
				this.set_Signature(mSignatureHeader.getValue());
				this.set_DateTime(mDateTimeHeader.getValue());
			} else
				Log.d("oss_upload", "没有成功拿到签名");
			resEntity.consumeContent();
		}
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * 由阿里云上的服务器给出验证，实现请求分片上传
	 * 
	 * @return String- UploadId
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String GetUploadID(String mSignature, String mDateTime,String mDsaliyun,String mDskey,String mDsOss)
			throws ClientProtocolException, IOException {

		// An empty signature means signing did not succeed, so nothing is sent. "" is the same
		// value this method returns for every failure.
		if (mSignature == "")
			return "";

		this.mDsaliyun = mDsaliyun;
		this.mDskey = mDskey;
		this.mDsOss = mDsOss;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

		// Initiate request: POST to base+key?uploads, the same resource that was signed in
		// GetSignatureAndDate.
		HttpPost httpPost = new HttpPost(mDsaliyun + mDskey
				+ "?uploads");


		httpPost.addHeader("Date", mDateTime);
		httpPost.addHeader("Content-Type", "application/octet-stream");
		httpPost.addHeader("Connection", "Close");
		// Date carries the DateTime that the signing server returned together with this signature.
		httpPost.addHeader("Authorization", "OSS " + mDsOss+ ":"+ mSignature);


		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				String XMLstring = EntityUtils.toString(resEntity);
				Log.d("oss_upload", "服务器返回值：" + XMLstring);
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
				// Parsing also stores mDsuploadID, which the finishing steps need.
				return ChangXMLToUploadId(XMLstring);
			} else {
				Log.d("oss_upload", "没有成功拿到UploadId");
				resEntity.consumeContent();
			}
			
		}
		httpclient.getConnectionManager().shutdown();
		return "";
	}

	/**
	 * 上传一个分片至阿里云上的服务器，成功时返回带ETag的结果，失败返回null
	 */
	public UploadPartResult uploadPart(UploadPartRequest request,int mPartNumber) // 分片总数
			throws ClientProtocolException, IOException {
		// Returns a result holding the part number and ETag, or null when signing or the PUT
		// fails. mPartNumber is the total part count and is used only for progress.
		UploadPartResult res = null;
		String uploadId = request.getUploadId();
		long partSize = request.getPartSize();
		int partNumber = request.getPartNumber();
		String eTag = "";
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Length", Long.toString(partSize));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("partNumber", Integer.toString(partNumber));
		params.put("uploadId", uploadId);

		res = new UploadPartResult();
		res.setPartNumber(partNumber);
		eTag = GeteTag(request,mPartNumber);
		if (eTag == "")
			return null;

		res.setETag(eTag);
		return res;
	}

	private String GeteTag(UploadPartRequest request,int mPartNumber) throws ClientProtocolException, IOException {// 分片总数
		
		// Resource signed for this part: key?partNumber=N&uploadId=ID. SetAliyunPassport adds the
		// fixed path prefix in front.
		String MsgByte = request.getKey()+"?partNumber="+ request.getPartNumber()+ "&uploadId="+ request.getUploadId();
		
		// TryGetTag's retries read these fields. Resetting the counter gives each part its own
		// three retries.
		mCurrentPart = request;
		mPartRetries = 0;
		if(!SetAliyunPassport(MsgByte,request))
			return "";

		return TryGetTag(request,mPartNumber);
	}

	private String TryGetTag(UploadPartRequest request ,int mPartNumber)
			throws IOException {
		// The query here must match the resource signed in GeteTag, with the parameters in the
		// same order.
		String urlstr = request.getAliyun()+request.getKey()+"?partNumber="+ request.getPartNumber()+ "&uploadId="
				+ request.getUploadId();

		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpPut httpPut = new HttpPut(urlstr);
		httpPut.addHeader("Date", mLittlt_DateTime);
		httpPut.addHeader("Content-Type", "application/octet-stream");
		httpPut.addHeader("Connection", "Close");
		httpPut.addHeader("Authorization",	"OSS " + request.getOSSID() + ":" + mLittlt_Signature);
		// The body is exactly getPartSize bytes read from the request's stream, which must be
		// positioned at the start of the part.
		httpPut.setEntity(new InputStreamEntity(request.getInputStream(), request.getPartSize()));
		String eTag = "";
		HttpResponse response;
		try {
			response = httpclient.execute(httpPut);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					Header responseHeader = response.getFirstHeader("ETag");
					eTag = responseHeader.getValue();
					Log.d("oss_upload", "成功拿到ETag\n" + eTag);
					
					// 按已完成的分片数计算上传进度
					float mProgress = ((float)(mCurrentPart.getPartNumber()))/mPartNumber;
					Log.e("oss_upload",mProgress+"");
					MultipartUploadFile.mListener.getProgress((int)(mProgress*100));
					
					resEntity.consumeContent();

					return eTag;
				} else {
					Log.d("oss_upload", "没有成功拿到ETag");
					// Only a non-200 status calls onError; the exception paths below return ""
					// without calling it.
					MultipartUploadFile.mListener.onError();
					resEntity.consumeContent();
					return "";
				}
			} else {
				Log.d("oss_upload", "resEntity == null");
				Log.d("oss_upload", "html:" + response.getStatusLine().toString());
				return "";
			}

		} catch (ClientProtocolException e) {

			Log.d("oss_upload", "httpclient.execute exception");
			Log.d("oss_upload", "文件传输出现错误,从该文件块断点续传");
			// Retries the same part from its first byte, with the same signature and date, at most
			// 3 times. Only ClientProtocolException leads here.
			if (mPartRetries++ < 3) {
				// reset() returns to the stream's mark, so the stream must support mark/reset with
				// the mark at the part's start. Each nested call shuts down its own client in its
				// own finally.
				mCurrentPart.getInputStream().reset();
				return TryGetTag(mCurrentPart,mPartNumber);
			}
			return "";

		} catch (UnknownHostException e) {
			Log.d("oss_upload", "httpclient.execute UnknownHostException");
			Log.d("oss_upload", "服务器连接异常，从该文件块断点续传");
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}


	/**
	 * Signs one part's PUT and stores the result in the mLittlt fields. Returns false on a non-200
	 * status or an empty body, leaving the previous part's values in place.
	 */
	private Boolean SetAliyunPassport(String MsgByte ,UploadPartRequest request) throws ClientProtocolException, IOException {
		HttpClient httpclient;
		HttpPost httpPost;
		HttpResponse response;
		httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		httpPost = new HttpPost(mDsUrl);
		httpPost.addHeader("Cookie",mCookie);
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.addHeader("Connection", "Close");

		// The string-to-sign is split into policy_pre (verb, empty line, content type) and
		// policy_next (the resource under the fixed /peldetro-yy/ path). Unlike the other signing
		// calls, this body is form-encoded, so the newlines travel as %0A.
		List<NameValuePair> BasicNameValuePair = new ArrayList<NameValuePair>();
		BasicNameValuePair.add(new BasicNameValuePair("policy_pre",
				"PUT\n\napplication/octet-stream\n"));
		BasicNameValuePair.add(new BasicNameValuePair("policy_next","\n"+"/peldetro-yy/" + MsgByte));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
				BasicNameValuePair);
		httpPost.setEntity(entity);

		response = httpclient.execute(httpPost);
		HttpEntity resEntity = response.getEntity();

		if (resEntity != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("oss_upload", "服务器返回值：" + EntityUtils.toString(resEntity));
				Header mSignatureHeader = response
						.getFirstHeader("Signature");
				Header mDateTimeHeader = response.getFirstHeader("DateTime");
				Log.d("oss_upload", "成功拿到子操作授权验证签名：\n" );
				mLittlt_Signature = mSignatureHeader.getValue();
				mLittlt_DateTime = mDateTimeHeader.getValue();
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
				return true;


			} else {
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
				Log.d("oss_upload", "没有成功拿到签名");
				return false;
			}
		} else {
			httpclient.getConnectionManager().shutdown();
			Log.d("oss_upload", "没有成功拿到签名");
			return false;
		}
	}

	/**
	 * Uses mDsUrl, mDspolicy_next and mDsuploadID from earlier steps. If it fails,
	 * mFinish_Signature keeps its previous value, which is empty at first, so FinishUpload then
	 * sends nothing.
	 */
	public void GetFinishSignature() throws ClientProtocolException, IOException{
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);


		// Raw body, with newlines sent unencoded. For example, resource /b/k with upload id U
		// gives policy_next=/b/k?uploadId=U.
		String PUTstr =  "policy_pre=POST\n\napplication/octet-stream\n&policy_next="+mDspolicy_next + "?uploadId=" + mDsuploadID;

		HttpPost httpPost = new HttpPost(this.mDsUrl);
		httpPost.addHeader("Cookie",mCookie);
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.addHeader("Connection", "Close");

		StringEntity strentity = new StringEntity(PUTstr);

		httpPost.setEntity(strentity);
		HttpResponse response = httpclient.execute(httpPost);

		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("oss_upload", "服务器返回值：" + EntityUtils.toString(resEntity));
				Header mSignatureHeader = response
						.getFirstHeader("Signature");
				Header mDateTimeHeader = response.getFirstHeader("DateTime");
				Log.d("oss_upload", "成功拿到结束验证签名：\n" + "Signature:"
						+ mSignatureHeader.getValue() + "\n" + "DateTime:"
						+ mDateTimeHeader.getValue());
				mFinish_Signature = mSignatureHeader.getValue();
				mFinish_DateTime = mDateTimeHeader.getValue();
			} else
				Log.d("oss_upload", "没有成功拿到结束验证签名");
			resEntity.consumeContent();
		}
		httpclient.getConnectionManager().shutdown();

	}
	
	/**
	 * Sends xmlstring as the body, in the form buildMultipartRequestXml produces. Returns "1" on a
	 * 200 reply and "" otherwise.
	 */
	public String FinishUpload(String xmlstring) throws ClientProtocolException, IOException{
		
		 if(mFinish_Signature == "")
		 return "";
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

		// The URL carries the upload id, matching the resource signed in GetFinishSignature.
		HttpPost httpPost = new HttpPost(mDsaliyun + mDskey
				+ "?uploadId=" + mDsuploadID);

		httpPost.addHeader("Date", mFinish_DateTime);
		httpPost.addHeader("Content-Type", "application/octet-stream");
		httpPost.addHeader("Connection", "Close");
		httpPost.addHeader("Authorization", "OSS " + mDsOss+ ":"+ mFinish_Signature);
		
		
		StringEntity stringentity = new StringEntity(xmlstring);
		httpPost.setEntity(stringentity);
		
		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity resEntity = response.getEntity();
		
		if (resEntity != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("oss_upload", "服务器上传结束的返回值：" + EntityUtils.toString(resEntity));
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
				return "1" ;
				
			} else {
				Log.d("oss_upload", "没有成功结束上传");
				resEntity.consumeContent();
				httpclient.getConnectionManager().shutdown();
				return "";
			}
		}
		httpclient.getConnectionManager().shutdown();
		return "";
	}
	/**
	 * 从服务器返回的XML中解析出UploadId
	 */
	private String ChangXMLToUploadId(String XMLstring) {
		// The search starts at index 20, past the opening of the reply. The +10 is the length of
		// "<UploadId>", so "<UploadId>abc</UploadId>" yields abc.
		int mFirstindexOf = XMLstring.indexOf("<UploadId>", 20);
		int mSecondindexOf = XMLstring.indexOf("</UploadId>", mFirstindexOf);

		String UploadId = XMLstring.substring(mFirstindexOf + 10,
				mSecondindexOf);
		Log.d("oss_upload", "成功拿到UploadId：\n" + UploadId);
		this.mDsuploadID = UploadId;
		return UploadId;
	}
		

	/**
	 * partETags 自定义ETag回传给服务器指定格式 return XMLString
	 */
	public String buildMultipartRequestXml(List<PartETag> partETags)
			throws IllegalArgumentException {
			StringBuffer buffer = new StringBuffer();
			
			// An empty list yields just <CompleteMultipartUpload></CompleteMultipartUpload>.
			int partNumbers = partETags.size();
			buffer.append("<CompleteMultipartUpload>");
			for (int i = 0; i < partNumbers; i++) {
				PartETag partETag = partETags.get(i);
				// Quotes are stripped, then re-added as &quot;, so each ETag appears quoted
				// exactly once. Parts are written in list order, without sorting.
				String eTag = partETag.getETag().replace("\"", "");
				eTag = "&quot;" + eTag + "&quot;";
				int partNumber = partETag.getPartNumber();
				buffer.append("<Part>");
				buffer.append("<PartNumber>" + partNumber + "</PartNumber>");
				buffer.append("<ETag>" + eTag + "</ETag>");
				buffer.append("</Part>");
			}
			buffer.append("</CompleteMultipartUpload>");

			return buffer.toString();
	}
	/**
	 * Values from the last successful GetSignatureAndDate call; empty until then.
	 */
	public String get_Signature() {
		return mSignature;
	}

	public void set_Signature(String _Signature) {
		mSignature = _Signature;
	}

	public String get_DateTime() {
		return mDateTime;
	}

	public void set_DateTime(String _DateTime) {
		mDateTime = _DateTime;
	}

}
