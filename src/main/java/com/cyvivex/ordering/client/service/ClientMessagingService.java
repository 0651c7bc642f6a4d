/*
 * Gives ordering push notifications the configured app name as their title and, where possible, an
 * id taken from the message's deep link.
 */
package com.cyvivex.ordering.client.service;

import android.content.Context;
import android.net.Uri;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.model.DeepLink;
import com.cyvivex.ordering.common.model.messaging.CloudMessage;
import com.cyvivex.ordering.common.service.OrderingMessagingService;

public class ClientMessagingService extends OrderingMessagingService {

    @Override
    protected String getNotificationTitle(Context context, CloudMessage.Notification notification) {
        return FansOrdering.getApplicationSettings().getAppName(context);
    }


    @Override
    protected int getNotificationId(CloudMessage message) {
        Uri uri = message.getData();
        // With a data URI, the id parsed from the deep link is used, so messages linking to the
        // same id share a notification id. Without one, the parent decides.
        if (uri != null){
            DeepLink deepLink = DeepLink.Companion.parse(uri);
            return deepLink.getId();
        }

        return super.getNotificationId(message);
    }
}
