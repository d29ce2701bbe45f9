/*
 * Declares asynchronous shop operations: fetching a price list, buying and selling items, listing
 * and buying operators on sale, and refreshing a special offer for a profile.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.domains.shop.ShopType;
import ru.dordania.prototool.gateway.messages.sts.shop.BuyMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.BuyOperatorMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.GetOperatorsOnSaleMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.PriceListMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.SellMessage;

public interface IShopProtoGateway {

	/**
	 * Takes a whole Profile rather than an id, as getOperatorsOnSale and buyOperator also do.
	 */
	CompletionStage<PriceListMessage> priceList(Profile profile);

	CompletionStage<BuyMessage> buy(long accountId, long profileId, ShopType shopType, int itemTemplateId, int count);

	CompletionStage<SellMessage> sell(long accountId, long profileId, List<Long> itemIds);
	
	CompletionStage<GetOperatorsOnSaleMessage> getOperatorsOnSale(Profile profile, boolean refresh);
	
	CompletionStage<BuyOperatorMessage> buyOperator(Profile profile, long operatorOnSaleId);

	CompletionStage<Void> refreshSpecial(long profileId);

}
