/*
 * Holds runtime settings and member data for the whole application. Host, service name and release
 * type are kept only in memory, and their getters pass them through Utility.isNull. Member data is
 * loaded lazily from MemberDataPreference and written back whenever it is replaced, so
 * getMemberData, setMemberData and refreshMemberData all share the one cached field.
 */
package kr.co.torsafen.app;

import android.app.Application;

import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.liking.member.MemberDataPreference;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;

public class BaseApplication extends Application
{
	
	private String baseHost;
	private String serviceName;
	private String releaseType;
	private boolean debugMode;
	
	private MemberData memberData;

	private String adId							= null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	public String getBaseHost()
	{
		// Passes the field together with a built-in default host to Utility.isNull.
		return Utility.isNull(baseHost, "https://www.service-host.example");
	}
	
	public void setBaseHost(String host)
	{
		this.baseHost = host;
	}
	
	public String getServiceName()
	{
		return Utility.isNull(serviceName);
	}
	
	public void setServiceName(String name)
	{
		this.serviceName = name;
	}
	
	public String getReleaseType()
	{
		return Utility.isNull(releaseType);
	}
	
	public void setReleaseType(String releaseType)
	{
		this.releaseType = releaseType;
	}
	public boolean getDebugMode()
	{
		return debugMode;
	}
	
	public void setDebugMode(boolean debugMode)
	{
		// Also sets the global LL logging flag, so log output follows this setting.
		LL.debugLog = debugMode;
		this.debugMode = debugMode;
	}
	
	public MemberData getMemberData()
	{
		// The first call reads the stored data, and later calls reuse the cached object until
		// setMemberData or refreshMemberData replaces it.
		if(memberData == null)
			memberData = MemberDataPreference.load(getApplicationContext());
		
		return memberData;
	}
	
	public void setMemberData(MemberData memberData)
	{
		if(memberData == null)
			this.memberData = new MemberData();
		else
			this.memberData = memberData;
		
		MemberDataPreference.save(getApplicationContext(), memberData);
	}
	
	public void refreshMemberData()
	{
		// Discards the in-memory copy and rereads the stored data.
		this.memberData = MemberDataPreference.load(getApplicationContext());
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
