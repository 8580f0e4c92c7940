/*
 * Carries one member's profile as plain strings (identity, photo, completion rate, care contacts,
 * hospital, risk text, phone, unread count and the linked project), filled through setters and
 * read back through getters. No field is checked or converted, so values such as the unread count
 * or completion rate stay in whatever string form the caller set. Any field never set reads as
 * null. toString joins most fields into one line for logging.
 */
package com.lanbelia.healthmanager.bean;

public class MemberInfoBean {

    private String memberId ;  //会员ID
    private String  memberName;
    private String photo  ;  //会员照片
    private String  info_completion ;  //个人信息完善率
    private String  doctor;   // 诊疗医生
    private String  healthManageName;   //健康对接人姓名
    private String hospital ;   //住院单位
    /**
     * Reached only through getHealthDanger and setHealthDanger; toString prints it last under the
     * same capitalised label.
     */
    private String HealthDanger;
    private String mobile;// 用户手机号
    private String unReadNum;// 未读数量
    private String headManage_mobile;

    private String projectId;
    private String projectName;
    private String projectDescriptionUrl;


    public String getHealthDanger() {
        return HealthDanger;
    }

    public void setHealthDanger(String healthDanger) {
        this.HealthDanger = healthDanger;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The accessor names drop the underscore, so info_completion is read and written as
     * InfoCompletion.
     */
    public String getInfoCompletion() {
        return info_completion;
    }

    public void setInfoCompletion(String info_completion) {
        this.info_completion = info_completion;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    /**
     * Declared among the accessors rather than with the other fields; toString prints neither this
     * nor headManage_mobile.
     */
    private  String healthManageId;

    public String getHealthManageId() {
        return healthManageId;
    }

    public void setHealthManageId(String healthManageId) {
        this.healthManageId = healthManageId;
    }

    /**
     * Despite the shorter name, this pair reads and writes healthManageName, not healthManageId.
     */
    public String getHealthManage() {
        return healthManageName;
    }

    public void setHealthManage(String healthManage) {
        this.healthManageName = healthManage;
    }

    public String getHeadManage_mobile() {
        return headManage_mobile;
    }

    public void setHeadManage_mobile(String headManage_mobile) {
        this.headManage_mobile = headManage_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectDescriptionUrl() {
        return projectDescriptionUrl;
    }

    public void setProjectDescriptionUrl(String projectDescriptionUrl) {
        this.projectDescriptionUrl = projectDescriptionUrl;
    }

    /**
     * Prints fields in declaration order except HealthDanger, which comes last; healthManageId and
     * headManage_mobile are left out.
     */
    @Override
    public String toString() {
        return "MemberInfoBean [memberId=" + memberId + ", memberName="
                + memberName + ", photo=" + photo + ", info_completion="
                + info_completion + ", doctor=" + doctor
                + ", healthManageName=" + healthManageName + ", hospital="
                + hospital + ", mobile=" + mobile + ", unReadNum=" + unReadNum
                + ", projectId=" + projectId + ", projectName=" + projectName
                + ", projectDescriptionUrl=" + projectDescriptionUrl
                + ", HealthDanger=" + HealthDanger + "]";
    }


}
