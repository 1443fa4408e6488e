#!/usr/bin/env bash
# Makes R (app and libraries) and the resource apk with Debian's aapt, from ../src/main/res and the
# res/ of each AAR that ../android-libs unpacked, and tells Robolectric where they are.
set -euo pipefail
libs=../android-libs/target/unpacked
res=(-S ../src/main/res)
packages=()
for dir in "$libs"/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/../src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/target/resources.ap_
android_merged_assets=$(pwd)/target/assets
android_custom_package=com.alnorio.flashalerts
PROPS
