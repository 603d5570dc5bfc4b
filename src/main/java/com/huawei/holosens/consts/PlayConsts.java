/*
 * Gathers the numeric and string codes used around live and recorded playback: stream quality,
 * device kinds, recording kinds, connection states and errors, connection modes, frame markers,
 * message ids, audio buffer sizes and talk or playback arguments. Each group is its own numbering
 * scheme, and several numbers recur across them (3, 50 and 57 among others). A code only has
 * meaning together with the field or message it arrived in.
 */
package com.huawei.holosens.consts;

public class PlayConsts {
    /**
     * 码流类型
     * */
    public static final int STREAM_HD = 1;
    public static final int STREAM_SD = 2;
    /**
     * 设备类型
     * */
    public static final int DEVICE_TYPE_UNKOWN = -1;
    /**
     * Real device kinds run from 1 to 5. DEVICE_TYPE_UNKOWN above is -1, outside that range, so it
     * never collides with a known kind.
     */
    public static final int DEVICE_TYPE_DVR = 1 ;		//DVR
    public static final int DEVICE_TYPE_950 = 2;			//950
    public static final int DEVICE_TYPE_951 = 3;			//951
    public static final int DEVICE_TYPE_IPC = 4; 			//IPC
    public static final int DEVICE_TYPE_NVR = 5;			//NVR
    /**
     * 录像类型
     * */
    public static final int INT_REC_NORMAL = (int)'N';					//识别时间录像
    /**
     * Like every INT_REC_ value, this is the character code of its letter ('A' is 65, 'N' above is
     * 78). It therefore equals the char of the STR_REC_ string with the same suffix, and an int
     * built from a record-type char compares directly.
     */
    public static final int INT_REC_ALARM = (int)'A';					//告警录像
    public static final int INT_REC_MOTION = (int)'M';				//移动文件
    public static final int INT_REC_TIME = (int)'T';					//定时录像
    public static final int INT_REC_ONE_MIN = (int)'O';				// 1分钟识别
    public static final int INT_REC_CHFRAME = (int)'C';				// 成帧
    public static final int INT_REC_STOP_ALARM = (int)'D'; 			// 撤防告警
    public static final int INT_REC_SMART = (int)'I';					// 智能分析

    /**
     * 录像类型
     * */
    public static final String STR_REC_NORMAL = "N";					//识别时间录像
    /**
     * The STR_REC_ letters mirror the INT_REC_ codes one for one, as one-character strings for
     * string comparison.
     */
    public static final String STR_REC_ALARM = "A";					//告警录像
    public static final String STR_REC_MOTION = "M";				//移动文件
    public static final String STR_REC_TIME = "T";					//定时录像
    public static final String STR_REC_ONE_MIN = "O";				// 1分钟识别
    public static final String STR_REC_CHFRAME = "C";				// 成帧
    public static final String STR_REC_STOP_ALARM = "D"; 			// 撤防告警
    public static final String STR_REC_SMART = "I";					// 智能分析

    /**
     * Private aliases of the same letters under other names. REC_IVP matches STR_REC_SMART ("I")
     * and REC_NOCONNECT matches STR_REC_STOP_ALARM ("D"). No alias here has the letter "O".
     */
    private static final String REC_ALARM = "A";
    private static final String REC_CHFRAM = "C";
    private static final String REC_IVP = "I";
    private static final String REC_MOTION = "M";
    private static final String REC_NOCONNECT = "D";
    private static final String REC_NORMAL = "N";
    private static final String REC_TIME = "T";
    /**
     * 连接类型
     * */
    public static final int CCONNECTTYPE_UNCNOW = 0;			//未初始化
    /**
     * Connection states mostly count up from 0, but a few sit outside that run, so a range check
     * such as value > 0 or value < 60 does not cover every state.
     */
    public static final int CCONNECTTYPE_CONNOK = 1;			//连接成功
    public static final int CCONNECTTYPE_DISOK = 2;			//连接断开-无异常
    /**
     * The one negative state: a disconnect that SS started is -3, distinct from the plain
     * disconnect, which is 2.
     */
    public static final int CCONNECTTYPE_DISOK2 = -3;			//连接断开-SS主动断开
    public static final int CCONNECTTYPE_RECONN = 3;			//连接重连中
    public static final int CCONNECTTYPE_CONNERR = 4;			//连接错误
    public static final int CCONNECTTYPE_NOCONN = 5;			//未连接
    public static final int CCONNECTTYPE_DISCONNE = 6;			//连接断开
    public static final int CCONNECTTYPE_SSTOP = 7;			//播放停止
    public static final int CCONNECTTYPE_DISF = 8;				//连接断开－码流不匹配,SS自动断开
    public static final int CCONNECTTYPE_NET_TIMEOUT = 9;		//网络错误
    public static final int CCONNECTTYPE_PWDERR = 10;			//密码错误
    public static final int CCONNECTTYPE_UNKONW_CONNECT = 11;	// SS报告未知错误
    public static final int CCONNECTTYPE_NO_ONLINE =12;			//对端不在线
    public static final int CCONNECTTYPE_OFFLINE = 13;			//设备离线
    public static final int CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT = 14;	//唤醒设备超时
    public static final int CCONNECTTYPE_DEVICE_REJECT_CONNECT = 15;	//设备拒绝连接
    public static final int CCONNECTTYPE_ERROR = 16;			//内部API错误
    public static final int CCONNECTTYPE_INVALID_PARAM = 17;	//OCT参数非法
    public static final int CCONNECTTYPE_INVALID_HANDLE = 18;	//OCT句柄非法
    public static final int CCONNECTTYPE_USER_ABORT= 19;			//用户主动断开或，数据结构异常
    public static final int CCONNECTTYPE_PARSE_ADDR_FAILED = 20;	//GetUDPLianInfo PhoneNetType与ISP不对
    public static final int CCONNECTTYPE_CREATE_SOCKET_FAILED = 21;	//GetUDPLianInfo创建CSocket失败
    public static final int CCONNECTTYPE_SYSTEM_CALL_FAILED = 22;	//系统调用出错,可能为资源池分配失败致
    public static final int CCONNECTTYPE_CONNECT_TIMEOUT = 23;		//连接超时
    public static final int CCONNECTTYPE_CONNECT_FAILED = 24;
    public static final int CCONNECTTYPE_USER_VERIFY_FAILED = 25;	//用户验证失败
    public static final int CCONNECTTYPE_CONNECTION_ABORT = 26;		//连接被中断或是被关闭
    /**
     * Declared in the order 29, 28, 27. Callers compare the numbers, so the line order carries no
     * meaning.
     */
    public static final int CCONNECTTYPE_ALLOC_CONTEXT_FAILED = 29;	//分配上下文失败
    public static final int CCONNECTTYPE_TIMEOUT = 28;				//超时
    public static final int CCONNECTTYPE_ALLOC_MEMORY_FAILED = 27;	//分配内存空间失败
    public static final int CCONNECTTYPE_START_THREAD_FAILED = 30;	//开启线程失败
    public static final int CCONNECTTYPE_INIT_RES_FAILED = 31;		//初始化资源失败
    public static final int CCONNECTTYPE_UNINIT_RES = 32;		//资源未初始化
    public static final int CCONNECTTYPE_SERIAL_DATA_FAILED = 33;	//序列化数据包失败
    public static final int CCONNECTTYPE_PARSE_DATA_FAILED = 34;		//解析数据包失败
    public static final int CCONNECTTYPE_SEND_DATA_FAILED = 35;		//发送数据包失败
    public static final int CCONNECTTYPE_RECV_DATA_FAILED = 36;		//接收数据包失败
    public static final int CCONNECTTYPE_BIND_ADDR_FAILED = 37;		//绑定到一个地址失败，有可能被占用
    public static final int CCONNECTTYPE_BIND_SERVICE_FAILED = 38;	//绑定到服务失败，可能有同名服务
    public static final int CCONNECTTYPE_REPEAT_CALL = 39;			//连续第二次调用
    public static final int CCONNECTTYPE_INVALID_UOID = 40;			//无效的UOID
    public static final int CCONNECTTYPE_INVALID_EID = 41;			//无效的请求端
    public static final int CCONNECTTYPE_DEV_NOT_ONLINE = 42;		//已知设备但离线
    public static final int CCONNECTTYPE_SERVER_ERROR = 43; 		//服务器遇到异常
    public static final int CCONNECTTYPE_PEER_NOT_READY = 44;		//对端未准备好
    public static final int CCONNECTTYPE_PEER_HAVE_NO_RES = 45;		//对端没有足够的网络资源
    public static final int CCONNECTTYPE_SERVER_REJECT_DEV_ONLINE = 46;	//服务器拒绝设备上线
    public static final int CCONNECTTYPE_SERVER_ABORT_ONLINE = 47;	//服务器中断上线，即主动断开设备连接
    public static final int CCONNECTTYPE_OPEN_FILE_FAILED = 48;		//打开文件失败
    public static final int CCONNECTTYPE_OVER_LIMIT = 49;			//超过指定配置限制
    /**
     * 53 is declared before 52. The values 50 and 51, which follow CCONNECTTYPE_OVER_LIMIT (49),
     * are used by the OCT_ERRORCODE_ constants further down.
     */
    public static final int CCONNECTTYPE_DIFFERENT_ENCRYPT_TYPE = 53; 	//加密类型不同，使用错误的加密解密算法（双方只有一方开启加密
    public static final int CCONNECTTYPE_NO_DEV_INFO = 52;           //mnc服务器未提供设备信息，和对端版本不一致
    public static final int CCONNECTTYPE_CLOUD_TURN = 56;
    public static final int CCONNECTTYPE_CHANNEL_OFFLINE = 57;
    /**
     * These two leave the small-number run: 101 here and 2016 next.
     */
    public static final int CCONNECTTYPE_CONNOK_NO_LIVE = 101;
    public static final int CCONNECTTYPE_JVMP_OVER_LIMIT = 2016;

    //连接类型
    public static final int CONNECT_BY_CLOUD2 = 3;
    /**oct接口连接成功失败的返回值专区*/
    public static final int OCT_CONNECT_RESULT_4095			= 255;
    /**oct接口连接逻辑上为tcp */
    public static final int OCT_CONNFLAGS_TCP				= 0;
    /**oct接口连接逻辑上为udp */
    public static final int OCT_CONNFLAGS_UDP				= 1;
    /**oct内部接口) 表示此时不需要去进行局域网的P2P联通测试（暂不支持) */
    public static final int OCT_CONNFLAGS_NOLOCALTRY		= 4;
    /**oct内部接口(废弃)，表示不用尝试p2p， 使用pc方式，当轨迹使用*/
    public static final int OCT_CONNFLAGS_NOP2P			= 2;
    /**中继连接时长受限*/
    public static final int OCT_ERRORCODE_RELAY_CONN_DURATION_LIMITED = 50;
    /**没有对应的码流*/
    public static final int OCT_ERRORCODE_NO_SUCH_STREAM				= 51;
    /**OCT_Connect_Param结构体，uint8，oct接口接通类型，也包括云，端的接通方式 */
    public static final byte JVN_ALLSERVER=0;
    /**
     * These are bytes because the field they describe is a uint8, and values 0 to 2 fit Java's
     * signed byte. Names share values: JVN_TRYTURN and JVN_ONLYNET are both 1, and JVN_ALLSERVER
     * and JVN_NOTURN are both 0. A received 1 therefore cannot tell TRYTURN from ONLYNET.
     */
    public static final byte JVN_TRYTURN	=1;
    public static final byte JVN_ONLYNET  =1;
    public static final byte JVN_ONLYTURN =2;
    public static final byte JVN_NOTURN   =0;
    /**OCT_Connect_Param结构体，uint8，oct接口接通类型，也包括云，端的接通方式结束 */

    /**宏定义一些常见连接类型，用于自动连接 */
    public static final byte TYPE_PC_TCP = 2;
    /**
     * The TYPE_ codes take 1 to 6 with no repeats, unlike the JVN_ bytes above. PC_TCP is 2 and
     * PC_UDP is 1.
     */
    public static final byte TYPE_PC_UDP = 1;
    public static final byte TYPE_MO_TCP = 3;
    public static final byte TYPE_MO_UDP = 4;
    public static final byte TYPE_3GMO_UDP = 5;
    public static final byte TYPE_3GMOHOME_UDP = 6;
    /**宏定义一些常见连接类型，用于自动连接结束 */

    /**oct返回的数据里面的标识，先输出关键帧*/
    public static final int JVN_DATA_I = 0x01;
    /**oct返回的数据里面的标识，数据帧不足，无法输出*/
    public static final int JVN_DATA_B = 0x02;
    /**oct返回的数据里面的标识，输出关键帧之后的数据帧*/
    public static final int JVN_DATA_P = 0x03;
    /**oct返回的数据里面的标识，输出一些json数据，比加移动侦测坐标等*/
    public static final int JVN_DATA_S = 0x05;
    /**oct返回的数据里面的标识，已经将缓冲池里面的数据全部传递完毕，例：回放传输完毕，传输20M数据，则会传输完10M数据之后进行判断*/
    public static final int JVN_DATA_A = 0x04;
    /**oct返回的数据里面的标识，视频音频数据 */
    public static final int JVN_DATA_DANDP = 0x07;
    /**oct返回的数据里面的标识，二进制数据传递完成,当MO传输的时候，关键帧与非关键帧则无区别，都是这个标志 */
    public static final int JVN_DATA_OK = 0x06;
    /**小机海思&宇视，当前媒体流断开，启动新的媒体流 */
    public static final int JVN_DATA_O = 0x08;
    /**客户端跳过了一段数据 */
    public static final int JVN_DATA_SKIP = 0x09;
    /**网络库类型*/
    public static final int NETLIB_TYPE_80 = 0;
    public static final int NETLIB_TYPE_76 = 1;
    /**
     * Message ids fall in three bands, and every one is distinct: 0xA1 to 0xAA (161 to 170), 0xE3
     * to 0xEF (227 to 239) and 0xFF1 to 0xFF3 (4081 to 4083).
     */
    public static final int WHAT_NORMAL_DATA = 0xA2;				//普通数据
    public static final int WHAT_CONNECT_CHANGE = 0xA1;			// 号码连接状态变化，
    public static final int WHAT_NEW_PICTURE = 0xA9;				//新的图片
    public static final int WHAT_CALL_STAT_REPORT = 0xAA;			// 通话状态回调
    public static final int WHAT_REMOTE_PLAY_DATA = 0xA7;			//远程回放数据
    /**
     * Its comment matches that of WHAT_PLAY_FILE_DATE_LIST below, but the ids differ. 0xFF2 is
     * 4082 and 0xEC is 236, so a switch on the id reaches them in different cases.
     */
    public static final int WHAT_REMOTE_PRECISE_FILE_DATE_LIST = 0xFF2;//点播上一日期文件列表
    public static final int WHAT_REMOTE_PRECISE_FILE_LIST = 0xFF3;// 点播某天文件列表
    public static final int WHAT_CHAT = 0xFF1;					//语音对讲
    public static final int WHAT_OCT_CONN_STATISTICS_BACK = 0xEF;//oct接口连接情况回调
    public static final int WHAT_CALLRECORD_JVMP_LIMIT = 0xE6;// 超出允许使用最大的JVMP数量
    public static final int WHAT_CHAT_STREAM_BACK = 0xe8;// 语音对互数据回调
    public static final int WHAT_PLAY_FILE_DATE_LIST = 0xEC;//点播上一日期文件列表
    public static final int WHAT_PLAY_FILE_LIST = 0xE3;//点播文件列表

    /**
     * Sizes per codec relative to PCM: PCM is 320, G.711 and AMR are 640 each (twice PCM), and
     * G.729 is 960 (three times PCM).
     */
    public static final int ENC_G729_SIZE = 960;
    public static final int ENC_G711_SIZE = 640;
    public static final int ENC_PCM_SIZE = 320;
    public static final int ENC_AMR_SIZE = 640;

    //语音对讲类型
    /**给YUVScreen中使用*/
    public static final int JAE_ENCODER_SAMR = 0;		// 在线语音用名字
    /**
     * A-law and mu-law are the two G.711 companding variants. The encoder ids run from 0 to 3 in
     * declaration order.
     */
    public static final int JAE_ENCODER_ALAW = 1;
    public static final int JAE_ENCODER_ULAW = 2;
    public static final int JAE_ENCODER_G729 = 3;
    /**给YUVScreen中使用结束*/

    /**开始对讲*/
    public static final int ARG2_CHAT_OPEN = 1;
    /**结束对讲*/
    public static final int ARG2_CHAT_CLOSE = 0;
    /**三个错误，视频回放结束，取关键帧超时*/
    public static final int ARG2_REMOTE_PLAY_OVER = 0x32;
    /**
     * These overlap other schemes. 0x32 is 50, the same as
     * OCT_ERRORCODE_RELAY_CONN_DURATION_LIMITED, and 0x39 is 57, the same as
     * CCONNECTTYPE_CHANNEL_OFFLINE.
     */
    public static final int ARG2_REMOTE_PLAY_ERROR = 0x39;
    /**
     * 0x77 is 119.
     */
    public static final int ARG2_REMOTE_PLAY_TIMEOUT = 0x77;
}
