/*
 * Declares each backend endpoint as a Retrofit method returning a Call, and APIClient.getInstance
 * supplies the implementation. Every endpoint here uses POST. The body is form-encoded fields,
 * multipart parts, a Gson-serialized JSON object, or nothing. Methods that need a signed-in user
 * take the token as a String for the Authorization header, and Retrofit sends it exactly as given,
 * so the caller must add any scheme prefix. A Call runs once through execute or enqueue.
 */
package com.lorrator.iasmantra.network;

import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsModel;
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsModel;
import com.lorrator.iasmantra.TestSeries.Model.Submission.ResponseModel;
import com.lorrator.iasmantra.TestSeries.Model.Submission.ResultResponse;
import com.lorrator.iasmantra.TestSeries.Model.Submission.TestResponseSendModel;
import com.lorrator.iasmantra.model.AuthModel.LoginModel;
import com.lorrator.iasmantra.model.BannersModel.BannersModel;
import com.lorrator.iasmantra.model.CashFree.CashFreeOrderGeneration;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.ContactUsModel.ContactUsModel;
import com.lorrator.iasmantra.model.CourseModel.OurCourseCardModel;
import com.lorrator.iasmantra.model.CourseModel.SubCourseModel.SubCourseCardModel;
import com.lorrator.iasmantra.model.DevicesModel.VersionCheckModel;
import com.lorrator.iasmantra.model.EssaysIssuesModel.EssaysIssuesModel;
import com.lorrator.iasmantra.model.FreeCourseModel.FreeCourseCategoryModel;
import com.lorrator.iasmantra.model.FreeStudyMaterialModel.FreeStudyMaterialCategoryModel;
import com.lorrator.iasmantra.model.FreeVideosModel.FreeVideosModel;
import com.lorrator.iasmantra.model.LibraryModel.LibraryModel;
import com.lorrator.iasmantra.model.MyCourseModel.LiveClass.LiveClassModel;
import com.lorrator.iasmantra.model.MyCourseModel.MyCourseCardModel;
import com.lorrator.iasmantra.model.MyCourseModel.MySubCourseCardModel;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.DecreaseViewsModel;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.RecordedClassModel;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialModel;
import com.lorrator.iasmantra.model.NotificationModel.NotificationModel;
import com.lorrator.iasmantra.model.ProfileModel.ProfileModel;
import com.lorrator.iasmantra.model.Razorpay.RazorpayOrderModel;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnHistoryModel;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnUserDetailsModel;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnWithdrawlModelHistory;
import com.lorrator.iasmantra.model.ReferEarn.ReferralApplyModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesAttemptModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesElementModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesListModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesPurchasedModel;
import com.lorrator.iasmantra.model.TransactionModel.TransactionModel;
import com.lorrator.iasmantra.model.VideoModel.VideoModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIRequests {

    // AUTH SECTION API

    @POST("logout")
    Call<CommonResponseModel> userLogout(@Header("Authorization") String authorizationToken);

    /**
     * Sends email and password as form fields with no Authorization header, so it needs no earlier
     * token.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginModel> userLogin(@Field("email") String email,
                               @Field("password") String password);

    /**
     * Each text value must be wrapped in a RequestBody by the caller. The image is an unnamed
     * MultipartBody.Part, so its form name and file name come from the part itself.
     */
    @Multipart
    @POST("register")
    Call<CommonResponseModel> signUp(@Part("name") RequestBody name,
                                     @Part("email") RequestBody email,
                                     @Part("password") RequestBody password,
                                     @Part("phone") RequestBody phone,
                                     @Part("auth_type") RequestBody auth_type,
                                     @Part MultipartBody.Part image);

    /**
     * Only an email field is sent, with no Authorization header.
     */
    @FormUrlEncoded
    @POST("forgot")
    Call<CommonResponseModel> getForgotPassword(@Field("email") String email);

    //FREE COURSE SECTION

    @POST("free-video-cat")
    Call<FreeCourseCategoryModel> getFreeCourseCat();

    /**
     * The category id goes out under the key "c_id", while the purchased-course endpoints use
     * "cid", so the two keys are not interchangeable.
     */
    @FormUrlEncoded
    @POST("freevideos")
    Call<FreeVideosModel> getFreeVideos(@Field("c_id") int cid);



    //FREE STUDY MATERIAL SECTION

    @POST("free-studymaterial-cat")
    Call<FreeStudyMaterialCategoryModel> getFreeStudyMaterialCategory();

    /**
     * Also keyed "c_id". It returns the same StudyMaterialModel as getStudyMaterial, so free and
     * purchased material share one response shape.
     */
    @FormUrlEncoded
    @POST("free-studymaterial")
    Call<StudyMaterialModel> getFreeStudyMaterial(@Field("c_id") int cid);



    // MY COURSE SECTION API

    @FormUrlEncoded
    @POST("coursecategory")
    Call<OurCourseCardModel> getOurCourses(@Field("language") String language);

    @POST("purchasedccl")
    Call<MyCourseCardModel> getMyCourseCat(@Header("Authorization") String authorizationToken);

    /**
     * Public lookup keyed "ccid" with no token; getMySubCourses uses the same key but adds the
     * Authorization header.
     */
    @FormUrlEncoded
    @POST("courses")
    Call<SubCourseCardModel> getSubCourses(@Field("ccid") int ccid);

    /**
     * Retrofit places parameters by their annotations, not their order, so the header can come
     * after the field.
     */
    @FormUrlEncoded
    @POST("purchasedcl")
    Call<MySubCourseCardModel> getMySubCourses(@Field("ccid") int ccid, @Header("Authorization") String authorizationToken);

    /**
     * Recorded videos, live classes and study material all send the key "cid" with the token but
     * return different models.
     */
    @FormUrlEncoded
    @POST("videosl")
    Call<RecordedClassModel> getCourseVideo(@Field("cid") int cid, @Header("Authorization") String authorizationToken);

    /**
     * Same request shape as getCourseVideo, parsed into LiveClassModel.
     */
    @FormUrlEncoded
    @POST("liveclassl")
    Call<LiveClassModel> getLiveClass(@Field("cid") int cid, @Header("Authorization") String authorizationToken);

    /**
     * Same request shape, parsed into StudyMaterialModel.
     */
    @FormUrlEncoded
    @POST("studymateriall")
    Call<StudyMaterialModel> getStudyMaterial(@Field("cid") int cid, @Header("Authorization") String authorizationToken);

    /**
     * This endpoint uses the camel-case key "courseId" instead of the "cid" used by its
     * neighbours.
     */
    @FormUrlEncoded
    @POST("mark-attendance")
    Call<CommonResponseModel> captureActivity(@Header("Authorization") String authorizationToken,
                                              @Field("courseId") int courseId);

    /**
     * Returns the shared CommonResponseModel instead of a dedicated model.
     */
    @FormUrlEncoded
    @POST("checkca")
    Call<CommonResponseModel> checkCA(@Field("cid") int cid, @Header("Authorization") String authorizationToken);

    /**
     * The video id goes out under the key "vid".
     */
    @FormUrlEncoded
    @POST("decreaseviews")
    Call<DecreaseViewsModel> decreaseViews(@Field("vid") int vid, @Header("Authorization") String authorizationToken);



    //SETTINGS SECTION API

    @POST("details")
    Call<ProfileModel> getProfile(@Header("Authorization") String authorizationToken);

    /**
     * The amount is a String and is sent exactly as typed, so "499" and "499.00" reach the server
     * as different values.
     */
    @FormUrlEncoded
    @POST("getorderid")
    Call<RazorpayOrderModel> getOrderId(@Field("amount") String amount);

    /**
     * Same "amount" field as getOrderId, but a different endpoint and response model.
     */
    @FormUrlEncoded
    @POST("cashfreeOid")
    Call<CashFreeOrderGeneration> generateCashFreeOrderId(@Field("amount") String amount);

    /**
     * The new address is a single form field.
     */
    @FormUrlEncoded
    @POST("address")
    Call<CommonResponseModel> updateAddress(@Header("Authorization") String authorizationToken,
                                            @Field("address") String address);

    /**
     * All three password fields are sent as given; nothing here checks that the new and confirm
     * values match.
     */
    @FormUrlEncoded
    @POST("UpdatePassword")
    Call<CommonResponseModel> updatePassword(@Header("Authorization") String authorizationToken,
                                             @Field("old_password") String oldPassword,
                                             @Field("new_password") String newPassword,
                                             @Field("confirm_password") String confirmPassword);

    /**
     * Sends no parameters and no token.
     */
    @POST("contact")
    Call<ContactUsModel> getContact();

    /**
     * Sends no parameters and no token, so the result does not depend on the signed-in user.
     */
    @POST("notifications")
    Call<NotificationModel> getNotifications();

    /**
     * Only the image part is sent; the user is identified by the header alone.
     */
    @Multipart
    @POST("UpdateProfile")
    Call<CommonResponseModel> updateProfilePic(@Header("Authorization") String authorizationToken,
                                               @Part MultipartBody.Part image);

    /**
     * The subject is a single form field sent with the token.
     */
    @FormUrlEncoded
    @POST("UpdateSubject")
    Call<CommonResponseModel> updateOptionalSubject(@Header("Authorization") String authorizationToken,
                                                    @Field("subject") String subject);

    /**
     * The user is identified by the "email" field, not by an Authorization header.
     */
    @FormUrlEncoded
    @POST("update_gcm_token")
    Call<CommonResponseModel> updateToken(@Field("email") String email,
                                          @Field("gcm_token") String gcm_token);



    // TEST SERIES SECTION API

    @POST("testseries")
    Call<TestSeriesModel> getTestSeriesCat();

    /**
     * The Java parameter is named ccid, but the value is sent under the key "id".
     */
    @FormUrlEncoded
    @POST("tests")
    Call<TestSeriesElementModel> getTestSeriesElement(@Field("id") int ccid, @Header("Authorization") String authorizationToken);


    /**
     * The parameter named ccid is sent as "cid"; here the header parameter comes first.
     */
    @FormUrlEncoded
    @POST("mytests")
    Call<TestSeriesListModel> getTests(@Header("Authorization") String authorizationToken, @Field("cid") int ccid);

    /**
     * No form body; the token alone selects the purchased test series.
     */
    @POST("purchasedtsl")
    Call<TestSeriesPurchasedModel> getMyTestSeries(@Header("Authorization") String authorizationToken);




    //TEST SUBMISSION API

    @FormUrlEncoded
    @POST("get-attempted-test-list")
    Call<TestSeriesAttemptModel> getTestAttempt(@Header("Authorization") String authorizationToken,
                                                @Field("cid") int cid);

    /**
     * Loads questions by test id "tid" without a token.
     */
    @FormUrlEncoded
    @POST("questions")
    Call<QuestionsModel> getQuestions(@Field("tid") int tid);

    @POST("save-answers")
    Call<ResponseModel> sendResult(@Header("Authorization") String authorizationToken,
                                   @Body TestResponseSendModel testResponseSendModel);


    //GET RESULT

    @FormUrlEncoded
    @POST("get-result")
    Call<ResultResponse> getResultResponse(@Header("Authorization") String authorizationToken,
                                           @Field("tid") int tid,
                                           @Field("orderId") String orderId);




    //GET SOLUTION

    @FormUrlEncoded
    @POST("get-solution")
    Call<SolutionQuestionsModel> getQuestionsSolution(@Header("Authorization") String authorizationToken,
                                                      @Field("tid") int tid,
                                                      @Field("orderId") String orderId);

    //GET LIBRARY
    @POST("quiz")
    Call<LibraryModel> getLibrary();

    //GET ESSAYS AND ISSUES
    @POST("ca")
    Call<EssaysIssuesModel> getEssaysIssues();



    //REFER AND EARN

    @POST("r&e")
    Call<ReferEarnUserDetailsModel> getReferUserDetails(@Header("Authorization") String authorizationToken);

    /**
     * No body; the token alone selects whose earnings are returned.
     */
    @POST("MyEarnings")
    Call<ReferEarnHistoryModel> getReferEarnHistory(@Header("Authorization") String authorizationToken);

    /**
     * No body; the token alone selects whose withdrawal history is returned.
     */
    @POST("withdrawlHistory")
    Call<ReferEarnWithdrawlModelHistory> getWithdrawlHistory(@Header("Authorization") String authorizationToken);

    /**
     * The amount and coupon are both strings, sent as form fields with the token.
     */
    @FormUrlEncoded
    @POST("apply")
    Call<ReferralApplyModel> applyReferEarnCoupon(@Header("Authorization") String authorizationToken,
                                                  @Field("amount") String amount,
                                                  @Field("coupon") String coupon);

    @FormUrlEncoded
    @POST("withdrawl")
    Call<ReferEarnWithdrawlModelHistory> setWithdrawRequest(@Header("Authorization") String authorizationToken,
                                                            @Field("amount") String amount,
                                                            @Field("method") int method,
                                                            @Field("phone") String phone,
                                                            @Field("IFSC") String ifsc_code,
                                                            @Field("ac_no") String account_number,
                                                            @Field("bank_name") String bank_name,
                                                            @Field("bank_user_name") String bank_user_name);


    //GET TRANSACTIONS HISTORY
    @POST("transactions")
    Call<TransactionModel> getTransactions(@Header("Authorization") String authorizationToken);


    //GET APP UPDATE DETAILS
    @FormUrlEncoded
    @POST("version")
    Call<VersionCheckModel> checkAppVersion(@Field("vc") String vc, @Field("vn") String vn);


    /**
     * The fixed Content-Type header goes with a Gson-written body shaped like
     * {"video_data":[{"videoId":12,"playBackTime":3000,"durationConsumed":40,"type":"..."}]}.
     */
    @Headers({"Content-Type: application/json"})
    @POST("update-video-duration")
    Call<CommonResponseModel> updateVideoDuration(@Header("Authorization") String authorizationToken,
                                                  @Body VideoModel videoModel);

   /**
    * Sends no parameters and no token.
    */
   @POST("banners")
   Call<BannersModel> getBanners();

}
