#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib, puts their classes where javac and surefire see them,
# and compiles the app's resources with theirs into R (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=com.handmark.pulltorefresh.library:com.zxing
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$T/aars-jetified/$name.aar" ] && aar="$T/aars-jetified/$name.aar"
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  case "$name" in
    monitor-*|espresso-idling-resource-*) dest="$T/test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
  done
  if [ "$dest" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

rm -rf "$T/pulltorefresh"
unzip -qo "$T"/apklib/library-2.1.1.apklib -d "$T/pulltorefresh"
find "$T/pulltorefresh/src" -name 'PullToRefreshWebView*.java' -delete
# The app starts its first loads with setRefreshing(true), which calls the refresh listener in the library's later
# sources but not in the served 2.1.1: call it there as the later sources do.
perl -0pi -e 's/(setState\(State\.MANUAL_REFRESHING, doScroll\);)/$1\n\t\t\tif (null != mOnRefreshListener) mOnRefreshListener.onRefresh(this);\n\t\t\telse if (null != mOnRefreshListener2 && mCurrentMode == Mode.PULL_FROM_START) mOnRefreshListener2.onPullDownToRefresh(this);\n\t\t\telse if (null != mOnRefreshListener2 && mCurrentMode == Mode.PULL_FROM_END) mOnRefreshListener2.onPullUpToRefresh(this);/' \
  "$T/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshBase.java"

stub_res=()
[ -d stubs/res ] && stub_res=(-S stubs/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${stub_res[@]}" \
  -S "$T/pulltorefresh/res" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
find "$T/generated-sources/r" -name Manifest.java -delete
# API 29's framework-res lacks android:lStar; androidx reads its index under that name.
for r in $(grep -rl 'ColorStateListItem_lStar' "$T/generated-sources/r"); do
  v=$(sed -n 's/.*int ColorStateListItem_lStar *= *\([0-9]*\);.*/\1/p' "$r" | head -1)
  grep -q ColorStateListItem_android_lStar "$r" ||
    sed -i "s/\(public static final int ColorStateListItem_lStar *= *[0-9]*;\)/\1\n        public static final int ColorStateListItem_android_lStar = $v;/" "$r"
done
