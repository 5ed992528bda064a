/*
 * Keeps the user's privacy consent and whether the consent dialog has appeared as boolean
 * preferences, and supplies the policy, agreement and dialog texts with their placeholders filled
 * in. The two checks, isPrivacyAgreed and isDialogShowed, each OR their own key with
 * PRIVACY_POLICY_SHOWN_KEY, so that one key alone makes both report true. setPrivacyAgreed is the
 * only shown code that clears that shared key. When it does, it first records the dialog as shown,
 * so isDialogShowed keeps its answer. The text getters replace &appName with the app_name string
 * resource, or with a literal when no application context exists, and replace &space with an
 * ideographic space.
 */
package com.talmetor.english.privacy;

import com.brinotia.base.prefs.ChannelHolder;
import com.brinotia.base.util.Logger;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;

public class PrivacyUtil {

    /**
     * Both titles appear word for word, inside 《》 brackets, in the text that getPrivacyDialogText
     * builds.
     */
    public static final String PRIVACY_TITLE = "隐私政策";
    public static final String USER_AGREEMENT_TITLE = "用户协议";

    /**
     * Both isPrivacyAgreed and isDialogShowed read this key, so a true value here satisfies either
     * check on its own. setPrivacyAgreed(false) is the only shown code that writes it, and it only
     * ever writes false.
     */
    public static final String PRIVACY_POLICY_SHOWN_KEY = "is_privacypolicy_show";
    /**
     * markDialogShowed sets this to true, and no shown code sets it back to false.
     */
    public static final String DIALOG_SHOWED_KEY = "is_privacy_dialog_showed";
    /**
     * Every setPrivacyAgreed call writes the given value here, and a missing entry reads as false.
     */
    public static final String AGREE_PRIVACY_KEY = "is_agree_privacy";

    /**
     * 隐私政策
     */
    public static String PRIVACY_POLICY_TEXT = "隐私政策\n" +
            "发布日期：2019年4月19日\n" +
            "生效日期：2019年4月19日\n" +
            "更新日期：2021年11月1日\n\n" +
            "    欢迎您使用英语早教(以下简称\u201C本app\u201D)，本app尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本app会按照本隐私权政策的规定使用和披露您的个人信息。但本app将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本app不会将这些信息对外披露或向第三方提供。本app会不时更新本隐私权政策。您在同意本app服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本app服务使用协议不可分割的一部分。\n\n" +
            "1、我们如何搜集和使用您的信息\n\n" +
            "为给您带来更好的产品和服务体验，我们在持续努力改进我们的技术，随之我们可能会不时推出新的或优化后的功能（包括集成第三方工具），可能需要收集、使用新的个人信息或变更个人信息使用目的或方式。对此，我们将通过更新本政策、弹窗、页面提示等方式另行向您说明对应信息的收集目的、范围及使用方式，并为您提供自主选择同意的方式，且在征得您明示同意后收集、使用。\n\n" +
            "1.1 我们的产品和服务需要使用的信息\n\n" +
            "(1) 电话权限：我们的产品无需注册、因此我们可能收集您的设备Mac地址、唯一设备识别码(IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息)、和IP地址，用于生成唯一标识符，作为您的默认账号。\n\n" +
            "(2) 读写存储权限：当您在使用过程中，我们会将题目内容和题目对应的图片等信息在您的存储设备中，以便您能在离线状态下使用，并节省下载流量。\n\n" +
            "(3) 录音权限：我们提供了录音功能，用于您能记录自己的读音，此时需要录音权限。\n\n" +
            "(4) 软件安装列表权限: 我们需要通过读取软件安装列表来判断是否安装微信，以便用于微信登录和微信分享，但是我们谨慎使用该权限，并且读取到的列表只会在本地使用，不会上传到其他任何地方。\n\n" +
            "(5) IP地址：我们app有网络请求，访问网络使用的http网络协议需要获取IP地址来组成报文。\n\n" +
            "1.2 第三方SDK类服务商\n\n" +
            "(1) 友盟+SDK：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）、IP地址以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。\n\n" +
            "(2) Retrofit+OkHttp：我们的产品使用了Retrofit+OkHttp相关SDK用于网络连接，需要访问您的存储信息，网络设置、设备Mac地址用于网络通信及反作弊。 \n\n" +
            "(3) Glide：我们的产品集成了Glide相关SDK，需要访问您的存储信息用于图片的加载和缓存。\n\n" +
            "(4) 微信：我们的产品集成了微信分享、登录和支付，需要收集您的网络信息，以根据您的指令实现内容分享、登录授权的功能。\n\n" +
            "(5) QQ：我们的产品集成了QQ分享，需要收集您的网络信息，以根据您的指令实现内容分享到QQ客户端。\n\n" +
            "(6) Crasheye：我们的产品集成了Crasheye，用于对APP的错误日志搜集，需要使用您的网络、存储权限以及读取日志内容。\n\n" +
            "(7) 腾讯广告（优量汇）：我们的产品集成了腾讯广告，需要访问您的设备信息、并使用网络、存储，读取软件安装列表，用于广告的加载和展示。\n\n" +
            "(8) 穿山甲广告：我们的产品集成了穿山甲广告，需要访问您的设备信息、并使用网络、存储，读取软件安装列表，用于广告的加载和展示。\n\n" +
            "1.3 我们如何收集您的信息\n\n" +
            "(1) 我们会在需要使用到以上相关权限时，向您申请所需权限，得到您的授权后，我们将使用相关权限。\n\n" +
            "(2) 当APP处于后台运行时，本app仍可能会访问您的存储信息等用于关卡、金币等数据的上传。\n\n" +
            "1.4 账号注销渠道和时效\n\n" +
            "(1) 账号注销渠道请联系客服进行删除注销。\n\n" +
            "(2) 在账号注销时，我们需要备份你的一些信息用于在必要时因为法律需要披露的情况。所以我们需要保留30天你的信息，但是您注销账号的处理我们会在一个工作日之类完成。\n\n" +
            "2.信息披露\n\n" +
            "(1)本app不会将您的信息披露给不受信任的第三方。\n\n" +
            "(2)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n\n" +
            "(3)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n\n" +
            "3.信息存储和交换\n\n" +
            "本app收集的有关您的信息和资料将保存在本app及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本app收集信息和资料所在地的境外并在境外被访问、存储和展示。\n\n" +
            "4.信息安全\n\n" +
            "在使用本app网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本app客服，以便本app采取相应措施。\n\n" +
            "5.联系方式\n\n" +
            "如果您对您个人信息有任何疑问，您可以通过以下联系方式联系我们进行申诉。\n" +
            "邮箱：privacy@support.example\n\n" +
            "公司信息\n\n" +
            "公司名称: 示例企业\n" +
            "注册地址: 示例地址\n" +
            "办公地址: 示例地址\n" +
            "信息保护负责人联系电话: 000-00000000";

    /**
     * The &appName placeholder appears once, in the opening sentence, and there is no &space, so
     * getUserAgreementText only swaps in the app name. The field is not final, so the getter
     * replaces placeholders in whatever value the field holds at call time.
     */
    public static String USER_AGREEMENT_TEXT = "    欢迎您使用《&appName》(以下简称“本app”)，请您在使用本app之前，请务必仔细阅读并理解《用户许可使用协议》（以下简称“本协议”）中规定的多项权利和限制。\n" +
            "\n" +
            "    我们一向尊重并会严格保护用户在使用本app时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。 \n" +
            "\n" +
            "    本协议（包括本文最后部分的隐私政策）是用户（包括通过各种合法途径获取到本app的自然人、法人或其他组织机构，以下简称“用户”或“您”）与我们之间针对本app相关事项最终的、完整的且排他的协议，并取代、合并之前的当事人之间关于上述事项的讨论和协议。\n" +
            "\n" +
            "    本协议将对用户使用本app的行为产生法律约束力，您已承诺和保证有权利和能力订立本协议。用户开始使用本app将视为已经接受本协议，请认真阅读并理解本协议中各种条款，包括免除和限制我们的免责条款和对用户的权利限制（未成年人审阅时应由法定监护人陪同），如果您不能接受本协议中的全部条款，请勿开始使用本app。\n" +
            "\n" +
            "我们如何搜集和使用您的信息：\n" +
            "    为给您带来更好的产品和服务体验，我们在持续努力改进我们的技术，随之我们可能会不时推出新的或优化后的功能（包括集成第三方工具），可能需要收集、使用新的个人信息或变更个人信息使用目的或方式。对此，我们将通过更新本政策、弹窗、页面提示等方式另行向您说明对应信息的收集目的、范围及使用方式，并为您提供自主选择同意的方式，且在征得您明示同意后收集、使用。\n" +
            "\n" +
            "    1 我们的产品和服务需要使用的信息\n" +
            "    (1) 电话权限：我们的产品无需注册、因此我们需要通过电话权限来获取设备信息，收集您的设备Mac地址、唯一设备识别码(IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息)用于生成唯一标识符，作为您的默认账号。\n" +
            "    (2) 读写存储权限：当您在使用过程中，我们会将题目内容和题目对应的图片等信息在您的存储设备中，以便您能在离线状态下使用，并节省下载流量。\n" +
            "\t(3) 录音权限：我们提供了录音功能，用于您能记录自己的读音，此时需要录音权限。\n" +
            "\t(4) 软件安装列表权限: 我们需要通过读取软件安装列表来判断是否安装微信，以便用于微信登录和微信分享，但是我们谨慎使用该权限，并且读取到的列表只会在本地使用，不会上传到其他任何地方。\n" +
            "\t(5) IP地址：我们app有网络请求，访问网络使用的http网络协议需要获取IP地址来组成报文。\n" +
            "\n" +
            "    2 第三方SDK类服务商\n" +
            "\n" +
            "    (1) 友盟+SDK：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
            "    (2) Retrofit+OkHttp：我们的产品使用了Retrofit+OkHttp相关SDK用于网络连接，需要访问您的存储信息，网络设置、设备Mac地址用于网络通信及反作弊。 \n" +
            "    (3) Glide：我们的产品集成了Glide相关SDK，需要访问您的存储信息用于图片的加载和缓存。\n" +
            "    (4) 微信：我们的产品集成了微信分享、登录和支付，需要收集您的网络信息，以根据您的指令实现内容分享、登录授权的功能。\n" +
            "    (5) QQ：我们的产品集成了QQ分享，需要收集您的网络信息，以根据您的指令实现内容分享到QQ客户端。\n" +
            "    (6) Crasheye：我们的产品集成了Crasheye，用于对APP的错误日志搜集，需要使用您的网络、存储权限以及读取日志内容。\n" +
            "    (7) 腾讯广告（优量汇）：我们的产品集成了腾讯广告，需要访问您的设备信息、并使用网络、存储，读取软件安装列表，用于广告的加载和展示。\n" +
            "    (8) 穿山甲广告：我们的产品集成了穿山甲广告，需要访问您的设备信息、并使用网络、存储，读取软件安装列表，用于广告的加载和展示。\n" +
            "\n" +
            "    3 我们如何收集您的信息\n" +
            "\n" +
            "    (1) 我们会在需要使用到以上相关权限时，向您申请所需权限，得到您的授权后，我们将使用相关权限。\n" +
            "    (2) 当APP处于后台运行时，本app仍可能会访问您的存储信息等用于关卡、金币等数据的上传。\n" +
            "\n" +
            "    4 信息披露\n" +
            "\n" +
            "    (1)本app不会将您的信息披露给不受信任的第三方。\n" +
            "    (2)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
            "    (3)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n" +
            "\n" +
            "使用账户:\n" +
            "    您必须承诺和保证：您使用本app的行为必须合法。本app将会依据本协议“修改和终止”的规定保留或终止您的账户。您必须承诺对您的登录信息保密、不被其他人获取与使用，并且对您在本账户下的所有行为负责。您必须将任何有可能触犯法律的、未授权使用或怀疑为未授权使用的行为在第一时间通知本app。本app不对您因未能遵守上述要求而造成的损失承担法律责任。\n" +
            "\n" +
            "终端用户协议许可:\n" +
            "    依据本协议规定，本app将授予您以下不可转让的、非排他的许可：\n" +
            "    1.使用本app的权利；\n" +
            "    2.在您所有的网络通信设备、计算机设备和移动通信设备上下载、安装、使用本app的权利。\n" +
            "\n" +
            "限制性条款:\n" +
            "\n" +
            "    本协议对您的授权将受到以下限制：\n" +
            "    1. 您不得对本app进行任何形式的许可、出售、租赁、转让、发行或其他商业用途；\n" +
            "    2. 除非法律禁止此类限制，否则您不得对本app的任何部分或衍生产品进行修改、翻译、改编、合并、利用、分解、改造或反向编译、反向工程等；\n" +
            "    3. 您不得以创建相同或竞争服务为目的使用本app；\n" +
            "    4. 除非法律明文规定，否则您不得对本app的任何部分以任何形式或方法进行生产、复制、发行、出售、下载或显示等；\n" +
            "    5. 您不得删除或破坏包含在本app中的任何版权声明或其他所有权标记。\n" +
            "\n" +
            "版本:\n" +
            "    任何本app的更新版本或未来版本、更新或者其他变更将受到本协议约束。\n" +
            "\n" +
            "遵守法律:\n" +
            "    您同意遵守《中华人民共和国合同法》、《中华人民共和国著作权法》及其实施条例、《全国人民代表大会常务委员会关于维护互联网安全的决定》（“人大安全决定”）、《中华人民共和国保守国家秘密法》、《中华人民共和国电信条例》（“电信条例“）、《中华人民共和国计算机信息系统安全保护条例》、《中华人民共和国计算机信息网络国际联网管理暂行规定》及其实施办法、《计算机信息系统国际联网保密管理规定》、《互联网信息服务管理办法》、《计算机信息网络国际联网安全保护管理办法》、《互联网电子公告服务管理规定》（“电子公告规定”）等相关中国法律法规的任何及所有的规定，并对以任何方式使用您的密码和您的账号使用本服务的任何行为及其结果承担全部责任。如违反《人大安全决定》有可能构成犯罪，被追究刑事责任。《电子公告规定》则有明文规定，上网用户使用电子公告服务系统对所发布的信息负责。《电信条例》也强调，使用电信网络传输信息的内容及其后果由电信用户负责。在任何情况下，如果本网站有理由认为您的任何行为，包括但不限于您的任何言论和其它行为违反或可能违反上述法律和法规的任何规定，本网站可在任何时候不经任何事先通知终止向您提供服务。\n" +
            "\n" +
            "用户内容:\n" +
            "    1.用户内容是指该用户下载、发布或以其他方式使用本app时产生的所有内容（例如：您的信息、图片、音乐或其他内容）。\n" +
            "    2.您是您的用户内容唯一的责任人，您将承担因您的用户内容披露而导致的您或任何第三方被识别的风险。\n" +
            "    3.您已同意您的用户内容受到权利限制（详见“权利限制”）。\n" +
            "\n" +
            "权利限制:\n" +
            "    您已同意通过分享或其他方式使用本app中的相关服务，在使用过程中，您将承担因下述行为所造成的风险而产生的全部法律责任：\n" +
            "    1.破坏宪法所确定的基本原则的；\n" +
            "    2.危害国家安全、泄露国家秘密、颠覆国家政权、破坏国家统一的；\n" +
            "    3.损害国家荣誉和利益的；\n" +
            "    4.煽动民族仇恨、民族歧视，破坏民族团结的；\n" +
            "    5.破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
            "    6.散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n" +
            "    7.侮辱或者诽谤他人，侵害他人合法权益的；\n" +
            "    8.含有法律、行政法规禁止的其他内容的。\n" +
            "\n" +
            "    您已经同意不在本app从事下列行为：\n" +
            "    1.发布或分享电脑病毒、蠕虫、恶意代码、故意破坏或改变计算机系统或数据的软件；\n" +
            "    2.未授权的情况下，收集其他用户的信息或数据，例如电子邮箱地址等；\n" +
            "    3.用自动化的方式恶意使用本app，给服务器造成过度的负担或以其他方式干扰或损害网站服务器和网络链接；\n" +
            "    4.在未授权的情况下，尝试访问本app的服务器数据或通信数据；\n" +
            "    5.干扰、破坏本app其他用户的使用。\n" +
            "\n" +
            "修改和终止\n" +
            "\n" +
            "修改:\n" +
            "    本协议容许变更。如果本协议有任何实质性变更，我们将通过电子邮件来通知您。变更通知之后，继续使用本app则为您已知晓此类变更并同意条款约束；\n" +
            "    1、我们保留在任何时候无需通知而修改、保留或关闭本app任何服务之权利；\n" +
            "    2、您已同意我们无需因修改、保留或关闭本app任何服务之权利；\n" +
            "    3、您已同意我们无需因修改、保留或关闭本app任何服务的行为对您或第三方承担责任。\n" +
            "\n" +
            "终止:\n" +
            "    本协议自您接受之日起生效，在您使用本app的过程中持续有效，直至依据本协议终止；尽管有上述规定，如果您使用本app的时间早于您接受本协议的时间，您在此知晓并同意本协议于您接受本协议的时间，您在此知晓并同意本协议于您第一次使用本app时生效，除非依据本协议提前终止；我们可能会依据法律的规定，保留您使用本app或者本账户的权利；无论是否通知，我们将在任何时间以任何原因终止本协议，包括出于善意的相信您违反了我们可接受使用政策或本协议的其他规定；不受前款规定所限，如果用户侵犯第三人的版权且我们接到版权所有人或版权所有人的合法代理人的通知后，我们保留终止本协议的权利；一旦本协议终止，您使用本app的权利即告终止。您应当知晓您的产品终止意味着您的用户内容将从我们的活动数据库中删除。我们不因终止本协议对您承担任何责任，包括终止您的用户账户和删除您的用户内容。\n" +
            "\n" +
            "第三方:\n" +
            "    您已知晓或同意我们的部分服务时基于第三方的技术支持获得；您已知晓本协议是您在与我们之前签订，而非您与上述第三方之间签订。我们是基于本app所产生的内容、维护、支持服务、保证和由此产生的诉讼等事项的唯一责任人。您已同意遵守且授权给本app限制您有条件地使用本app的服务。\n" +
            "\n" +
            "第三方信息和服务:\n" +
            "    1.本app包含了第三方的部分信息和服务。我们不控制且不对第三方的信息和服务负责；\n" +
            "    2.我们仅为您使用方便的目的或为承诺和保证第三方的需要而提供此类信息和服务；\n" +
            "    3.用户需对使用第三方信息和服务产生的风险承担法律责任；\n" +
            "    4.当用户访问第三方信息和服务时，适用第三方的条款和政策。\n" +
            "\n" +
            "赔偿:\n" +
            "    您已同意无害地使用本app，避免因下述行为或相关行为遭受来第三方的任何投诉、诉讼、损失、损害、责任、成本和费用（包括律师费）：\n" +
            "    1.用户使用本app的行为；\n" +
            "    2.用户的用户内容；\n" +
            "    3.用户违反本协议的行为。\n" +
            "\n" +
            "我们保留专属抗辩权和请求赔偿的权利\n" +
            "    您已同意，除非获得我们书面同意，您不得在您与我们共同对第三方提起的诉讼中单方和解。我们将尽合理努力将此类诉讼、诉讼行为或进程通知您。在任何情况下，本app都不对您或任何第三方因本协议产生的任何间接性、后果性、惩罚性的、偶然的、特殊或惩罚性的损害赔偿承担责任。访问、使用本app所产生的损坏计算机系统或移动通讯设备数据的风险将由您个人承担。\n" +
            "\n" +
            "适用法律:\n" +
            "    本协议适用中华人民共和国法律；如果双方发生纠纷，应本着友好的圆柱协商解决；如协商不成，应向所在地的法院提起诉讼。\n" +
            "\n" +
            "独立性:\n" +
            "    本协议中的某些条款因故无法适用，则本协议的其他条款继续适用且无法适用的条款将会被修改，以便其能够依法适用。\n" +
            "\n" +
            "完整性:\n" +
            "    本协议（包括隐私政策）是您和本app之间关于本app相关事项的最终的、完整的、排他的协议，且取代和合并之前当事人关于此类事项（包括之前的最终用户许可、服务条款和隐私政策）的讨论和协议；每部分的题目只为阅读之便而无任何法律或合同义务；除非我们书面同意，您不得转让本协议所规定的权利义务。任何违反上述规定企图转让的行为均无效。";

    /**
     * 隐私协议目前是否已经同意。
     */
    public static boolean isPrivacyAgreed() {
        // A missing key reads as false, so a fresh install with neither key stored reports not
        // agreed.
        boolean isAgree = PrefKeys.getBooleanPref(AGREE_PRIVACY_KEY, false);
        // PRIVACY_POLICY_SHOWN_KEY also counts as agreement. setPrivacyAgreed(false) clears it.
        boolean isAgreeOld = PrefKeys.getBooleanPref(PRIVACY_POLICY_SHOWN_KEY, false);
        Logger.debug("PrivacyUtil isAgree " + isAgree + " isAgreeOld=" + isAgreeOld);
        // Example: AGREE_PRIVACY_KEY false with PRIVACY_POLICY_SHOWN_KEY true yields true. The
        // result is false only when both keys are false.
        return isAgree || isAgreeOld;
    }

    /**
     * 保存是否同意隐私协议，并同步到全局状态。
     */
    public static void setPrivacyAgreed(boolean isAgree) {
        // After this method returns, isPrivacyAgreed equals isAgree. For true, this key alone is
        // enough. For false, the branch below clears the other key that could still report
        // agreement.
        PrefKeys.putPref(MyApplication.getAppContext(), AGREE_PRIVACY_KEY, isAgree);
        // Only the false case with the shared key set needs extra work. Clearing that key would
        // also drop isDialogShowed to false, because the key feeds that check too.
        if (!isAgree && PrefKeys.getBooleanPref(PRIVACY_POLICY_SHOWN_KEY, false)) {
            // This must run before the clear below. Example: shared key true and DIALOG_SHOWED_KEY
            // false. After the call, isDialogShowed is still true through DIALOG_SHOWED_KEY, while
            // isPrivacyAgreed turns false.
            markDialogShowed();
            PrefKeys.putPref(MyApplication.getAppContext(), PRIVACY_POLICY_SHOWN_KEY, false);
        }
        // This runs on every call, true or false, so the in-memory flag follows the stored choice.
        // isPrivacyAgreed only reads preferences and does not update this flag.
        ChannelHolder.getInstance().enabled = isAgree;
    }

    /**
     * Returns true if either key is set. setPrivacyAgreed keeps this result when it clears the
     * shared key, so declining after a stored agreement does not make the dialog count as never
     * shown.
     */
    public static boolean isDialogShowed() {
        boolean isShowed = PrefKeys.getBooleanPref(DIALOG_SHOWED_KEY, false);
        boolean isShowedOld = PrefKeys.getBooleanPref(PRIVACY_POLICY_SHOWN_KEY, false);
        Logger.debug("PrivacyUtil isShowed " + isShowed + " isShowedOld=" + isShowedOld);
        return isShowed || isShowedOld;
    }

    /**
     * It only ever writes true, so once it has been called, isDialogShowed stays true for as long
     * as the preference is kept.
     */
    public static void markDialogShowed() {
        PrefKeys.putPref(MyApplication.getAppContext(), DIALOG_SHOWED_KEY, true);
    }

    /**
     * 获取对话框提示的文本
     */
    public static String getPrivacyDialogText() {
        // The two leading &space tokens become two ideographic spaces, which indent the first
        // line. replaceAll treats its first argument as a regular expression. Neither placeholder
        // contains regex metacharacters, so each matches literally, and both occurrences of
        // &appName in this sentence are replaced.
        return "&space&space欢迎您使用&appName，我们非常重视您的个人信息和隐私保护。您在使用&appName之前请仔细阅读《隐私政策》和《用户协议》，并充分理解条款内容，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。"
                .replaceAll("&appName", MyApplication.getAppContext() == null ? "英语早教" : MyApplication.getAppContext().getResources().getString(R.string.app_name))
                .replaceAll("&space", "　");
    }


    /**
     * 替换文本中的appName和&space占位符
     *
     * @param text 需要替换的文本
     * @return 替换后的文本
     */
    public static String replaceAppName(String text) {
        // A null text throws NullPointerException from replaceAll. The application context is
        // checked on each call, and the app_name resource is used whenever a context exists.
        return text.replaceAll("&appName", MyApplication.getAppContext() == null ? "学霸游戏" : MyApplication.getAppContext().getResources().getString(R.string.app_name))
                .replaceAll("&space", "　");
    }

    /**
     * PRIVACY_POLICY_TEXT contains neither placeholder, so this returns its content unchanged.
     * Because it goes through replaceAppName, any placeholder assigned into the field would still
     * be filled in.
     */
    public static String getPrivacyPolicyText() {
        return replaceAppName(PRIVACY_POLICY_TEXT);
    }


    /**
     * Fills the single &appName in the agreement's opening sentence with the resolved app name.
     */
    public static String getUserAgreementText() {
        return replaceAppName(USER_AGREEMENT_TEXT);
    }


    /**
     * 替换协议内容中的appName和&space占位符
     *
     * @param preContent 替换前的文本
     * @return 替换后的文本
     */
    public static String formatContent(String preContent) {
        // The name is resolved once, before any replacement, with the same fallback literal as
        // replaceAppName.
        String appName = MyApplication.getAppContext() == null ? "学霸游戏" : MyApplication.getAppContext().getResources().getString(R.string.app_name);
        // The unreplaced input is logged first. With a null preContent the log line prints null,
        // and the replaceAll below then throws NullPointerException.
        Logger.debug("getContent****preContent" + preContent);
        return preContent.replaceAll("&appName", appName).replaceAll("&space", "　");
    }




}
