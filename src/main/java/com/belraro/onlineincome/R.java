package com.belraro.onlineincome;

/** AAPT-generated resource IDs. */
public final class R {

	private R() {}

	public static final class color {

		private color() {}

		public static int black = 0x7f050021;

		public static int color_four = 0x7f050030;

		public static int color_one = 0x7f050031;

		public static int color_three = 0x7f050032;

		public static int color_two = 0x7f050033;

		public static int green = 0x7f050062;

		public static int white = 0x7f0503b6;
	}

	public static final class drawable {

		private drawable() {}

		public static int box_view = 0x7f07007a;

		public static int card_view = 0x7f070083;

		public static int contactus = 0x7f070084;

		public static int custom_button = 0x7f070085;

		public static int custom_button_three = 0x7f070086;

		public static int custom_button_two = 0x7f070087;

		public static int edittext_border = 0x7f07008d;

		public static int headline_view = 0x7f07008e;

		public static int home = 0x7f07008f;

		public static int ic_launcher_background = 0x7f07009c;

		public static int ic_launcher_foreground = 0x7f07009d;

		public static int indicator = 0x7f0700a7;

		public static int infoo = 0x7f0700a8;

		public static int logout = 0x7f0700a9;

		public static int upper_round = 0x7f0700f6;

		public static int upper_shape = 0x7f0700f7;

		public static int wheel = 0x7f0700f8;

		public static int wheel_demo = 0x7f0700f9;

		public static int wheel_demo_one = 0x7f0700fa;

		public static int widthdraw = 0x7f0700fb;
	}

	public static final class id {

		private id() {}

		public static int addBtn = 0x7f080048;
		public static int addScreenshotBtn = 0x7f080049;
		public static int addTask = 0x7f08004a;
		public static int adminBtn = 0x7f08004b;
		public static int animationView = 0x7f080054;
		public static int bottomLay = 0x7f08006b;
		public static int btn = 0x7f080070;
		public static int btnAbout = 0x7f080071;
		public static int btnAddTask = 0x7f080072;
		public static int btnHeadline = 0x7f080073;
		public static int btnOne = 0x7f080074;
		public static int btnPromotion = 0x7f080075;
		public static int btnSpin = 0x7f080076;
		public static int btnStorage = 0x7f080077;
		public static int btnTelegram = 0x7f080078;
		public static int btnUpdateInfo = 0x7f080079;
		public static int btnWithdraw1 = 0x7f08007a;
		public static int btnWithdraw2 = 0x7f08007b;
		public static int btnWithdraw3 = 0x7f08007c;
		public static int btnWithdraw4 = 0x7f08007d;
		public static int btnWithdraw5 = 0x7f08007e;
		public static int contactImg = 0x7f080099;
		public static int contactLay = 0x7f08009a;
		public static int contactText = 0x7f08009b;
		public static int deleteBtn = 0x7f0800ae;
		public static int dot1 = 0x7f0800bf;
		public static int dot2 = 0x7f0800c0;
		public static int dot3 = 0x7f0800c1;
		public static int dot4 = 0x7f0800c2;
		public static int edInfo = 0x7f0800d0;
		public static int edName = 0x7f0800d1;
		public static int edPassword = 0x7f0800d2;
		public static int edPhone = 0x7f0800d3;
		public static int edRefferal = 0x7f0800d4;
		public static int etAbout = 0x7f0800e1;
		public static int etHeadline = 0x7f0800e2;
		public static int etLink = 0x7f0800e3;
		public static int etPromotion = 0x7f0800e4;
		public static int etStorage = 0x7f0800e5;
		public static int etTask = 0x7f0800e6;
		public static int etTelegram = 0x7f0800e7;
		public static int etWithdraw1 = 0x7f0800e8;
		public static int etWithdraw2 = 0x7f0800e9;
		public static int etWithdraw3 = 0x7f0800ea;
		public static int etWithdraw4 = 0x7f0800eb;
		public static int etWithdraw5 = 0x7f0800ec;
		public static int frameLayout = 0x7f0800ff;
		public static int homeImg = 0x7f080111;
		public static int homeLay = 0x7f080112;
		public static int homeText = 0x7f080113;
		public static int indicator = 0x7f080120;
		public static int infoImg = 0x7f080122;
		public static int infoLay = 0x7f080123;
		public static int infoText = 0x7f080124;
		public static int insLay = 0x7f080125;
		public static int inviteBtn = 0x7f080127;
		public static int label = 0x7f08012d;
		public static int lay = 0x7f08012f;
		public static int layFour = 0x7f080130;
		public static int layOne = 0x7f080131;
		public static int layThree = 0x7f080132;
		public static int layTwo = 0x7f080133;
		public static int layout = 0x7f080134;
		public static int level1 = 0x7f080138;
		public static int level2 = 0x7f080139;
		public static int level3 = 0x7f08013a;
		public static int level4 = 0x7f08013b;
		public static int logoutView = 0x7f080141;
		public static int main = 0x7f080144;
		public static int nameLay = 0x7f08017f;
		public static int openBtn = 0x7f080198;
		public static int openLinkBtn = 0x7f080199;
		public static int passwordLay = 0x7f0801b4;
		public static int radioA = 0x7f0801c1;
		public static int radioB = 0x7f0801c2;
		public static int radioC = 0x7f0801c3;
		public static int radioGroup = 0x7f0801c4;
		public static int recyclerView = 0x7f0801c7;
		public static int referBtn = 0x7f0801c8;
		public static int refferalLay = 0x7f0801c9;
		public static int refreshBtn = 0x7f0801ca;
		public static int searchView = 0x7f0801e0;
		public static int spinner = 0x7f080200;
		public static int submitBtn = 0x7f080215;
		public static int sumbitTaskBtn = 0x7f080217;
		public static int tabLayout = 0x7f080219;
		public static int taskLay = 0x7f08022a;
		public static int topLay = 0x7f080241;
		public static int tvBalance = 0x7f080250;
		public static int tvEndOfList = 0x7f080251;
		public static int tvFirstPaymentRef = 0x7f080252;
		public static int tvFourthPaymentRef = 0x7f080253;
		public static int tvHeadLine = 0x7f080254;
		public static int tvLink = 0x7f080255;
		public static int tvLogout = 0x7f080256;
		public static int tvName = 0x7f080257;
		public static int tvNoPaymentRef = 0x7f080258;
		public static int tvPassword = 0x7f080259;
		public static int tvPaymentStatus = 0x7f08025a;
		public static int tvPaymentStatusOne = 0x7f08025b;
		public static int tvPhone = 0x7f08025c;
		public static int tvReferralTask = 0x7f08025d;
		public static int tvRole = 0x7f08025e;
		public static int tvSecPaymentRef = 0x7f08025f;
		public static int tvSpecialInstruction = 0x7f080260;
		public static int tvSpin = 0x7f080261;
		public static int tvSpinCount = 0x7f080262;
		public static int tvTask = 0x7f080263;
		public static int tvThirdPaymentRef = 0x7f080264;
		public static int tvTitle = 0x7f080265;
		public static int tvTotalReferral = 0x7f080266;
		public static int tvTotalTask = 0x7f080267;
		public static int tvUserTitle = 0x7f080268;
		public static int verticalLine = 0x7f08026f;
		public static int wheel = 0x7f08027c;
		public static int widthdrawImg = 0x7f08027d;
		public static int widthdrawLay = 0x7f08027e;
		public static int widthdrawText = 0x7f08027f;
	}

	public static final class layout {

		private layout() {}

		public static int activity_admin_add_task = 0x7f0b001c;
		public static int activity_admin_login = 0x7f0b001d;
		public static int activity_admin_panel = 0x7f0b001e;
		public static int activity_login_screen = 0x7f0b001f;
		public static int activity_main = 0x7f0b0020;
		public static int admin_task_item = 0x7f0b0021;
		public static int facebook_item = 0x7f0b0032;
		public static int fragment_admin_info = 0x7f0b0033;
		public static int fragment_contact = 0x7f0b0034;
		public static int fragment_home = 0x7f0b0035;
		public static int fragment_info = 0x7f0b0036;
		public static int fragment_manage_operator = 0x7f0b0037;
		public static int fragment_member = 0x7f0b0038;
		public static int fragment_task = 0x7f0b0039;
		public static int fragment_widthdraw = 0x7f0b003a;
		public static int manager_item = 0x7f0b0044;
		public static int member_item = 0x7f0b0053;
		public static int member_item_search = 0x7f0b0054;
		public static int reffer_item = 0x7f0b007b;
		public static int task_item = 0x7f0b0080;
	}

	public static final class mipmap {

		private mipmap() {}

		public static int ic_launcher = 0x7f0d0000;
		public static int ic_launcher_foreground = 0x7f0d0001;
		public static int ic_launcher_round = 0x7f0d0002;
	}

	public static final class raw {

		private raw() {}

		public static int anim = 0x7f0f0000;
		public static int loadinggg = 0x7f0f0001;
	}

	public static final class string {

		private string() {}

		public static int app_name = 0x7f10001c;

		public static int hello_blank_fragment = 0x7f100033;
	}

	public static final class style {

		private style() {}

		public static int Base_Theme_OnlineIncome = 0x7f110077;

		public static int Theme_OnlineIncome = 0x7f1102b9;
	}

	public static final class xml {

		private xml() {}

		public static int backup_rules = 0x7f130000;

		public static int data_extraction_rules = 0x7f130001;
	}
}
