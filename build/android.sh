#!/usr/bin/env bash
# Android build step run from the pom (generate-sources): puts each AAR's classes on the class path,
# links src/main/res with every AAR's res through Debian's aapt (R sources + resources apk), writes
# Robolectric's test_config.properties and makes the stand-in HTTPS server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar
res=(-S src/main/res)
pkgs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest=$t/classes
    [[ $name == monitor-* ]] && dest=$t/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    [[ $name == monitor-* ]] || pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -I $fw \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r -F $t/resources.ap_
base=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.evrerio.exam
PROPS
if [ ! -f $t/stub-trust.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=aip.baidubce.com \
        -ext SAN=dns:aip.baidubce.com,dns:www.exam-api.example,dns:exam-server.example -storetype PKCS12 -keystore $t/stub-server.p12 -storepass changeit
    keytool -exportcert -alias stub -keystore $t/stub-server.p12 -storepass changeit -file $t/stub.cer
    keytool -importcert -noprompt -alias stub -file $t/stub.cer -storetype PKCS12 \
        -keystore $t/stub-trust.p12 -storepass changeit
fi
