package tb.mtgengine.mtg.live;

import java.util.ArrayList;

/**
 * Transcoding request: a mix mode plus the users to compose. userCount is stored as given and is
 * not derived from users.
 */
public class MtgLiveTranscoding
{
	public int userCount;/**< 转码需观察的用户个数 */
	public int Mode;/**< 转码画面 mix 模式
	 *  0: 根据用户设置合图；
	 *  1: !预留，不支持。AgoraRTC 服务器自动合图，不支持用户设置；
	 *  2: !预留，不支持。只转码取流这一个用户的画面。务必和 MtgTranscodingUser.uid 一起使用。
	 */
	public ArrayList<MtgTranscodingUser> users;/**< 见：MtgTranscodingUser */

	public MtgLiveTranscoding(){

	}

	/**
	 * Keeps the passed list itself, so later changes to that list show through here.
	 */
	public MtgLiveTranscoding(int userCount, int mode, ArrayList<MtgTranscodingUser> users){
		this.userCount = userCount;
		this.Mode = mode;
		this.users = users;
	}
}
