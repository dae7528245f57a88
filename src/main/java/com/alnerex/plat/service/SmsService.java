package com.alnerex.plat.service;

import com.alnerex.plat.service.impl.Sms;

import java.util.HashMap;

/**
 * Contract for template-based SMS sending; messages supplies the template's key-value content.
 */
public interface SmsService {

    /**
     * 替换配置参数
     */
    Sms changeParam(Sms sms);

    /**
     * 发送短信消息
     * @param messages 消息内容键值对
     * @param tmpCode 消息模版代号
     * @param member 目标用户id
     */
    String sendSms(HashMap messages, String tmpCode, String member);
}
