/*
 * Turns server JSON text into the app's response beans. Every parser method hands its string to
 * JsonUtil.getObject with one fixed bean class and returns that result unchanged. A body that
 * fastjson cannot parse is logged there and comes back as null instead of an exception. The
 * methods keep no state, so they can be called in any order. The last method, getfloat, does not
 * touch JSON; it reformats a numeric string to two decimal places.
 */
package com.rentalix.baopeng.util;

import com.rentalix.baopeng.bean.AlbumCollectionResponse;
import com.rentalix.baopeng.bean.AlbumsInfoResponse;
import com.rentalix.baopeng.bean.AllowtimeResponse;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.AppointinfoResponse;
import com.rentalix.baopeng.bean.BankCardBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.BbsResponse;
import com.rentalix.baopeng.bean.BbsThemeCenterIndexResponse;
import com.rentalix.baopeng.bean.BigreviewResponse;
import com.rentalix.baopeng.bean.BrandPavilionInfoResponse;
import com.rentalix.baopeng.bean.BrandPavilionResponse;
import com.rentalix.baopeng.bean.BuyResponse;
import com.rentalix.baopeng.bean.BuyZfbResponse;
import com.rentalix.baopeng.bean.CampaignCompetition;
import com.rentalix.baopeng.bean.CerRspBean;
import com.rentalix.baopeng.bean.ChangeOrderBean;
import com.rentalix.baopeng.bean.ChatInfoResponse;
import com.rentalix.baopeng.bean.CheckPayRspBean;
import com.rentalix.baopeng.bean.ClubResponse;
import com.rentalix.baopeng.bean.CommentDetailResponse;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyInfoBean;
import com.rentalix.baopeng.bean.CompanyInfoResponse;
import com.rentalix.baopeng.bean.CompanyResponse;
import com.rentalix.baopeng.bean.CouponsResponse;
import com.rentalix.baopeng.bean.EventListBean;
import com.rentalix.baopeng.bean.HistoryPKResponse;
import com.rentalix.baopeng.bean.ImageBean;
import com.rentalix.baopeng.bean.ImgResponse;
import com.rentalix.baopeng.bean.IndexResponse;
import com.rentalix.baopeng.bean.LastVersionResponse;
import com.rentalix.baopeng.bean.LifeShowDetailResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.ListReroom;
import com.rentalix.baopeng.bean.ListWorkMusicBean;
import com.rentalix.baopeng.bean.LiveShowResponse;
import com.rentalix.baopeng.bean.MakeConfigResponse;
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.MusicSingerResponse;
import com.rentalix.baopeng.bean.MyAlbumResponse;
import com.rentalix.baopeng.bean.MychatlistResponse;
import com.rentalix.baopeng.bean.NoticelistResponse;
import com.rentalix.baopeng.bean.OrderResponse;
import com.rentalix.baopeng.bean.PKShowResponse;
import com.rentalix.baopeng.bean.PalyedTypeResponse;
import com.rentalix.baopeng.bean.PayAreaIndexResponse;
import com.rentalix.baopeng.bean.PayMusicInfoRspBean;
import com.rentalix.baopeng.bean.PayMusicRspBean;
import com.rentalix.baopeng.bean.PraiseResponse;
import com.rentalix.baopeng.bean.ProducerLevelResponse;
import com.rentalix.baopeng.bean.ProducerResponse;
import com.rentalix.baopeng.bean.ReRoomResponse;
import com.rentalix.baopeng.bean.RecommendedOrderResponse;
import com.rentalix.baopeng.bean.RecordingPackageInfoResponse;
import com.rentalix.baopeng.bean.RecordingPackageResponse;
import com.rentalix.baopeng.bean.SendChatResponse;
import com.rentalix.baopeng.bean.ServiceOrderResponse;
import com.rentalix.baopeng.bean.ServiceorderDetailsResponse;
import com.rentalix.baopeng.bean.ShowIndexResponse;
import com.rentalix.baopeng.bean.SignResponse;
import com.rentalix.baopeng.bean.SongWritingInfoResponse;
import com.rentalix.baopeng.bean.SongWritingResponse;
import com.rentalix.baopeng.bean.StatementResponse;
import com.rentalix.baopeng.bean.StringResponse;
import com.rentalix.baopeng.bean.TopicListResponse;
import com.rentalix.baopeng.bean.TourLogResponse;
import com.rentalix.baopeng.bean.TrainingInfoResponse;
import com.rentalix.baopeng.bean.TrainingResponse;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.bean.UserfocusResponse;
import com.rentalix.baopeng.bean.UserinfoResponse;
import com.rentalix.baopeng.bean.VisitorResponse;
import com.rentalix.baopeng.bean.WorkShowCollectionResponse;
import com.rentalix.baopeng.bean.WorkShowDetailResponse;
import com.rentalix.baopeng.bean.WorkShowMusicListResponse;
import com.rentalix.baopeng.bean.WorkShowOrderResponse;
import com.rentalix.baopeng.bean.WorkShowResponse;
import com.rentalix.baopeng.bean.WorksLibraryBean;
import com.rentalix.baopeng.bean.WorksPayLibraryBean;
import com.rentalix.baopeng.bean.ZoneConfigResponse;

import java.text.DecimalFormat;

/**
 * json相关解析
 */
public class JsonParse {

    // 获取用户信息
    public static UserResponse getUserResponse(String json) {
        // Like the other parsers, it returns the bean without checking it, and a malformed body
        // yields null, so test for null before reading fields.
        return JsonUtil.getObject(json, UserResponse.class);
    }

    // 获取 结果集返回数据
    public static BigreviewResponse getBigreviewResponse(String json) {
        // fastjson matches JSON keys to the bean's properties by name. Keys the bean lacks are
        // ignored, and properties the JSON lacks keep their default values, so a partial body
        // still parses.
        return JsonUtil.getObject(json, BigreviewResponse.class);
    }

    // 获取达人说数据
    public static BbsResponse getBbsResponse(String json) {
        return JsonUtil.getObject(json, BbsResponse.class);
    }

    // 获取living秀解析
    public static LiveShowResponse getLiveShowResponse(String json) {
        return JsonUtil.getObject(json, LiveShowResponse.class);
    }

    // 获取作品库解析
    public static ListWorkMusicBean getListWorkMusicBean(String json) {
        // The type name ends in Bean rather than Response, but parsing is the same: the top-level
        // JSON object is mapped straight onto ListWorkMusicBean, with no envelope unwrapped first.
        return JsonUtil.getObject(json, ListWorkMusicBean.class);
    }


    // 获取制作人解析
    public static ProducerResponse getProducerResponse(String json) {
        return JsonUtil.getObject(json, ProducerResponse.class);
    }

    // 获取是否可以制作歌曲（是否有版权）解析
    public static MakeConfigResponse getMakeConfigResponse(String json) {
        return JsonUtil.getObject(json, MakeConfigResponse.class);
    }

    // 获取支付宝结果解析
    public static PayMusicRspBean getPayMusicResponse(String json) {
        // The method name says PayMusicResponse, but the type it fills is PayMusicRspBean, the
        // same Rsp family as the CerRspBean and CheckPayRspBean parsers below.
        return JsonUtil.getObject(json, PayMusicRspBean.class);
    }

    // 实名认证
    public static BaseResponse getBaseResponse(String json) {
        // fastjson skips keys that BaseResponse has no property for, so any JSON object can be
        // read through this method and only the fields BaseResponse declares are kept.
        return JsonUtil.getObject(json, BaseResponse.class);
    }

    // 获取实名认证信息
    public static CerRspBean getCertResponse(String json) {
        return JsonUtil.getObject(json, CerRspBean.class);
    }

    // 获取点歌是否支付成功
    public static CheckPayRspBean getCheckPayResponse(String json) {
        return JsonUtil.getObject(json, CheckPayRspBean.class);
    }

    // 获取点歌是否已经点歌
    public static LikeResponse getLikeResponse(String json) {
        return JsonUtil.getObject(json, LikeResponse.class);
    }

    // 获取用户是否已经喜欢(关注)
    public static UserfocusResponse getUserfocusResponse(String json) {
        return JsonUtil.getObject(json, UserfocusResponse.class);
    }

    // 获取主播信息
    public static MusicSingerResponse getMusicSingerResponse(String json) {
        return JsonUtil.getObject(json, MusicSingerResponse.class);
    }

    // 获取推荐单数据
    public static RecommendedOrderResponse getRecommendedOrderResponse(String json) {
        return JsonUtil.getObject(json, RecommendedOrderResponse.class);
    }

    // 获取点赞数据
    public static PraiseResponse getPraiseResponse(String json) {
        return JsonUtil.getObject(json, PraiseResponse.class);
    }

    // 获取话题列表(PK)解析
    public static TopicListResponse getTopicListResponse(String json) {
        return JsonUtil.getObject(json, TopicListResponse.class);
    }

    // 获取唯一字符串返回值
    public static StringResponse getStringResponse(String json) {
        return JsonUtil.getObject(json, StringResponse.class);
    }

    // 获取常规社区中的首页数据解析
    public static IndexResponse getIndexResponse(String json) {
        return JsonUtil.getObject(json, IndexResponse.class);
    }

    // 获取付费社区首页数据解析
    public static PayAreaIndexResponse getAreaPayIndexResponse(String json) {
        // The method name puts Area before Pay, while the class is PayAreaIndexResponse; search by
        // the class name when tracing this path.
        return JsonUtil.getObject(json, PayAreaIndexResponse.class);
    }

    // 获取达人分享解析
    public static ImageBean getImageBean(String json) {
        return JsonUtil.getObject(json, ImageBean.class);
    }

    // 获取定制作品
    public static WorkShowResponse getWorkShowResponse(String json) {
        return JsonUtil.getObject(json, WorkShowResponse.class);
    }

    // 获取PK中的列表数据
    public static PKShowResponse getPKShowResponse(String json) {
        return JsonUtil.getObject(json, PKShowResponse.class);
    }

    // 获取历史PK中的列表数据
    public static HistoryPKResponse getHistoryPKResponse(String json) {
        // Current and historic PK lists use different classes, PKShowResponse above and
        // HistoryPKResponse here, so each parser must be given the body its own class describes.
        return JsonUtil.getObject(json, HistoryPKResponse.class);
    }

    // 获取达人预约录音信息
    public static ReRoomResponse getReRoomResponse(String json) {
        return JsonUtil.getObject(json, ReRoomResponse.class);
    }

    // 获取达人出行时间表
    public static AllowtimeResponse getAllowtimeResponse(String json) {
        return JsonUtil.getObject(json, AllowtimeResponse.class);
    }

    // 获取制作人列表
    public static MakerlistResponse getMakerlistResponse(String json) {
        return JsonUtil.getObject(json, MakerlistResponse.class);
    }

    // 获取下单接口返回的订单id
    public static OrderResponse getOrderResponse(String json) {
        // The order id is read from OrderResponse's fields. A body that fails to parse gives null
        // here, so check for null before using any id.
        return JsonUtil.getObject(json, OrderResponse.class);
    }

    // 修改订单的数据
    public static ChangeOrderBean getChangeOrderBean(String json) {
        return JsonUtil.getObject(json, ChangeOrderBean.class);
    }

    // 公司信息
    public static CompanyInfoBean getCompanyInfoActivity(String json) {
        // This returns CompanyInfoBean, a different class from the CompanyInfoResponse that
        // getCompanyInfoResponse returns further down, even though this method's name ends in
        // Activity.
        return JsonUtil.getObject(json, CompanyInfoBean.class);
    }

    /**
     * 优惠卷
     */
    public static CouponsResponse getCouponsResponse(String json) {
        return JsonUtil.getObject(json, CouponsResponse.class);
    }

    /**
     * 查看谁来过
     */
    public static VisitorResponse getVisitorResponse(String json) {
        return JsonUtil.getObject(json, VisitorResponse.class);
    }


    /**
     * 达人动态
     */
    public static TourLogResponse getTourLogResponse(String json) {
        return JsonUtil.getObject(json, TourLogResponse.class);
    }


    /**
     * 专辑收藏
     */
    public static AlbumCollectionResponse getAlbumCollectionResponse(String json) {
        return JsonUtil.getObject(json, AlbumCollectionResponse.class);
    }


    /**
     * 获取预约是否成功
     */
    public static AppointinfoResponse getAppointinfoResponse(String json) {
        // The parsed AppointinfoResponse is returned whatever the reply says. Only a parse error
        // turns into null, so success has to be read from the bean's own fields.
        return JsonUtil.getObject(json, AppointinfoResponse.class);
    }

    /**
     * 场次的结果
     */

    public static StatementResponse getStatementResponse(String json) {
        return JsonUtil.getObject(json, StatementResponse.class);
    }
    /*
     * 签到
     */

    public static SignResponse getSignResponse(String json) {
        return JsonUtil.getObject(json, SignResponse.class);
    }

    /*
     * 评论
    */

    public static CommentListResponse getCommentListResponse(String json) {
        return JsonUtil.getObject(json, CommentListResponse.class);
    }

    /*
     * 个人资料
     */
    public static UserinfoResponse getUserinfoResponse(String json) {
        // Profile data uses UserinfoResponse, a separate class from the UserResponse returned by
        // getUserResponse at the top of the class.
        return JsonUtil.getObject(json, UserinfoResponse.class);
    }

    /*
     * 达人详情
    */

    public static AppointInfoDetailResponse getAppointInfoDetailResponse(String json) {
        return JsonUtil.getObject(json, AppointInfoDetailResponse.class);
    }

/*
    * 聊天列表
    */

    public static MychatlistResponse getMychatlistResponse(String json) {
        return JsonUtil.getObject(json, MychatlistResponse.class);
    }

/*
    * 聊天详情
    */

    public static ChatInfoResponse getChatInfoResponse(String json) {
        return JsonUtil.getObject(json, ChatInfoResponse.class);
    }

/*
    * 聊天
    */

    public static SendChatResponse getSendChatResponse(String json) {
        return JsonUtil.getObject(json, SendChatResponse.class);
    }

    /*
     * 消息
     */

    public static NoticelistResponse getNoticelistResponse(String json) {
        return JsonUtil.getObject(json, NoticelistResponse.class);
    }

    /*
    * 图片json解析
    */

    public static ImgResponse getNImgResponse(String json) {
        // The method name has an extra N before Img, while the class is ImgResponse; apart from
        // that it works like every other parser here.
        return JsonUtil.getObject(json, ImgResponse.class);
    }

    /*
      获取作品库列表解析
    */
    public static WorksLibraryBean getWorksLibraryBean(String json) {
        return JsonUtil.getObject(json, WorksLibraryBean.class);
    }


    /*
    获取已支付作品库列表解析
  */
    public static WorksPayLibraryBean getWorksPayLibraryBean(String json) {
        // Paid works use WorksPayLibraryBean, which is distinct from WorksLibraryBean above. The
        // song detail for a paid work is read by getPayMusicInfoBean into PayMusicInfoRspBean.
        return JsonUtil.getObject(json, WorksPayLibraryBean.class);
    }

    /*
    获取已支付作品库 歌曲信息解析
  */
    public static PayMusicInfoRspBean getPayMusicInfoBean(String json) {
        return JsonUtil.getObject(json, PayMusicInfoRspBean.class);
    }

    /**
     * 作品秀订单
     */
    public static WorkShowOrderResponse getWorkShowOrderResponse(String json) {
        return JsonUtil.getObject(json, WorkShowOrderResponse.class);
    }

    /*
      评论详情
   */

    public static CommentDetailResponse getCommentDetailResponse(String json) {
        // List and detail comments are separate classes, CommentListResponse and
        // CommentDetailResponse, so a list body passed here fills only the fields the two classes
        // share by name.
        return JsonUtil.getObject(json, CommentDetailResponse.class);
    }

    /*
    活动
 */

    public static EventListBean getEventListBean(String json) {
        return JsonUtil.getObject(json, EventListBean.class);
    }

    /*
    活动
 */

    public static CampaignCompetition getCampaignCompetition(String json) {
        // This method and getEventListBean carry the same description but fill different classes,
        // EventListBean and CampaignCompetition. Neither looks at the body to choose, so the
        // caller decides which one applies.
        return JsonUtil.getObject(json, CampaignCompetition.class);
    }

    /*
    公司
 */

    public static Company getCompany(String json) {
        return JsonUtil.getObject(json, Company.class);
    }


    /*
    看场详情
 */

    public static LifeShowDetailResponse getLifeShowDetailResponse(String json) {
        return JsonUtil.getObject(json, LifeShowDetailResponse.class);
    }

    /*
     *  作品秀详情
     */

    public static WorkShowDetailResponse getWorkShowDetailResponse(String json) {
        return JsonUtil.getObject(json, WorkShowDetailResponse.class);
    }


    /*
   获取银行卡信息
*/

    public static BankCardBean getBankCardBean(String json) {
        return JsonUtil.getObject(json, BankCardBean.class);
    }

    /*
    版本更新json解析
 */
    public static LastVersionResponse getLastVersionResponse(String json) {
        return JsonUtil.getObject(json, LastVersionResponse.class);
    }

    // 购买
    public static BuyResponse getBuyResponse(String json) {
        return JsonUtil.getObject(json, BuyResponse.class);
    }

    // 支付宝购买
    public static BuyZfbResponse getBuyZfbResponse(String json) {
        // Purchase replies have two target classes, BuyResponse and BuyZfbResponse. Nothing here
        // inspects the body, so the caller must call the parser whose class matches the reply it
        // received.
        return JsonUtil.getObject(json, BuyZfbResponse.class);
    }

    /*
      收益详情
   */
    public static ProducerLevelResponse getProducerLevelResponse(String json) {
        return JsonUtil.getObject(json, ProducerLevelResponse.class);
    }

    /*
     达人俱乐部
  */
    public static ClubResponse getClubResponse(String json) {
        return JsonUtil.getObject(json, ClubResponse.class);
    }

    /*
     判断是否可以预约录音
  */
    public static ZoneConfigResponse getZoneConfigResponse(String json) {
        // A null here signals only a parse failure; the yes-or-no answer itself lives in
        // ZoneConfigResponse's fields.
        return JsonUtil.getObject(json, ZoneConfigResponse.class);
    }

    /*
     公司列表
  */
    public static CompanyResponse getCompanyResponse(String json) {
        // Company data has four targets in this class: Company, CompanyInfoBean, this
        // CompanyResponse and CompanyInfoResponse below. Each method fills only its own class.
        return JsonUtil.getObject(json, CompanyResponse.class);
    }

    /*
     公司详情
  */
    public static CompanyInfoResponse getCompanyInfoResponse(String json) {
        return JsonUtil.getObject(json, CompanyInfoResponse.class);
    }

    /*
     培训详情
  */
    public static TrainingInfoResponse getTrainingInfoResponse(String json) {
        return JsonUtil.getObject(json, TrainingInfoResponse.class);
    }


    /*
     预约是否存在
  */
    public static ListReroom getListReroom(String json) {
        return JsonUtil.getObject(json, ListReroom.class);
    }


    /*
     录音列表
 */
    public static RecordingPackageResponse getRecordingPackageResponse(String json) {
        return JsonUtil.getObject(json, RecordingPackageResponse.class);
    }

    /*
    录音列表详情
 */
    public static RecordingPackageInfoResponse getRecordingPackageInfoResponse(String json) {
        // Recording packages follow the same pairing as TrainingResponse/TrainingInfoResponse,
        // SongWritingResponse/SongWritingInfoResponse and
        // BrandPavilionResponse/BrandPavilionInfoResponse: a list class and a separate detail
        // class.
        return JsonUtil.getObject(json, RecordingPackageInfoResponse.class);
    }


    /*
    录音买断经典铺排搜索
 */
    public static PalyedTypeResponse getPalyedTypeResponse(String json) {
        return JsonUtil.getObject(json, PalyedTypeResponse.class);
    }

    /*
 编曲列表
*/
    public static SongWritingResponse getSongWritingResponse(String json) {
        return JsonUtil.getObject(json, SongWritingResponse.class);
    }

    /*
 编曲详情
*/
    public static SongWritingInfoResponse getSongWritingInfoResponse(String json) {
        return JsonUtil.getObject(json, SongWritingInfoResponse.class);
    }


    /*
     培训列表
  */
    public static TrainingResponse getTrainingResponse(String json) {
        return JsonUtil.getObject(json, TrainingResponse.class);
    }

    /*
    品牌馆
 */
    public static BrandPavilionResponse getBrandPavilionResponse(String json) {
        return JsonUtil.getObject(json, BrandPavilionResponse.class);
    }

    /*
    品牌馆详情
 */
    public static BrandPavilionInfoResponse getBrandPavilionInfoResponse(String json) {
        return JsonUtil.getObject(json, BrandPavilionInfoResponse.class);
    }


    /*
      我的专辑
   */
    public static MyAlbumResponse getMyAlbumResponse(String json) {
        return JsonUtil.getObject(json, MyAlbumResponse.class);
    }

    /*
     作品秀收藏
  */
    public static WorkShowCollectionResponse getWorkShowCollectionResponse(String json) {
        return JsonUtil.getObject(json, WorkShowCollectionResponse.class);
    }

    /*
    专辑详情
 */
    public static AlbumsInfoResponse getAlbumsInfoResponse(String json) {
        return JsonUtil.getObject(json, AlbumsInfoResponse.class);
    }


    /**
     * 作品秀
     */
    public static ShowIndexResponse getShowIndexResponse(String json) {
        return JsonUtil.getObject(json, ShowIndexResponse.class);
    }

    /**
     * 达人说首页
     */
    public static BbsThemeCenterIndexResponse getBbsThemeCenterIndexResponse(String json) {
        return JsonUtil.getObject(json, BbsThemeCenterIndexResponse.class);
    }


    /**
     * 获取铺排订单信息
     */
    public static ServiceOrderResponse getServiceOrderResponse(String json) {
        return JsonUtil.getObject(json, ServiceOrderResponse.class);
    }

    /**
     * 获取铺排详情信息
     */
    public static ServiceorderDetailsResponse getServiceorderDetailsResponse(String json) {
        // Serviceorder is written with a lower-case o here, while the list parser above uses
        // ServiceOrderResponse; the two are separate classes.
        return JsonUtil.getObject(json, ServiceorderDetailsResponse.class);
    }

    /**
     * 作品秀歌曲列表
     */
    public static WorkShowMusicListResponse getWorkShowMusicListResponse(String json) {
        // This is the last of the bean parsers. Like the rest, it returns null rather than
        // throwing when the text cannot be bound to WorkShowMusicListResponse.
        return JsonUtil.getObject(json, WorkShowMusicListResponse.class);
    }

    // 保留两位小数
    public static String getfloat(String s) {
        // The pattern 0.00 prints at least one integer digit and exactly two decimals. It uses the
        // default locale's decimal separator and DecimalFormat's default half-even rounding, so 7
        // becomes 7.00 and 12.5 becomes 12.50.
        DecimalFormat format = new DecimalFormat("0.00");
        float value;
        // This throws NumberFormatException for text that is not a number and NullPointerException
        // for null. Unlike the JSON parsers, neither exception is caught here. A float holds only
        // about seven significant digits, so precision can be lost at this step.
        value = Float.parseFloat(s);
        // Going through the float's string form gives the double nearest the printed decimal, so
        // 0.1 reaches the formatter as 0.1 rather than 0.10000000149011612, which a direct
        // widening would give.
        double dd = Double.parseDouble(value + "");
        // Example: "3.14159" gives 3.14. "123456789.123" is stored in the float as 123456792, so
        // it comes out as 123456792.00.
        return format.format(dd);
    }
}
